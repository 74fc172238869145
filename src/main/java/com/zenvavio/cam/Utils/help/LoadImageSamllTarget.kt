/*
 * Glide target that puts each loaded bitmap into a Compose MutableState, so any composable reading
 * that state recomposes when the image arrives.
 */
package com.zenvavio.cam.Utils.help

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.runtime.MutableState
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class LoadImageSamllTarget(private val bitmap: MutableState<Bitmap?>): CustomTarget<Bitmap>()
{
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        bitmap.value = resource
    }

    /**
     * Clearing the load leaves the state holding the last bitmap.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
