/*
 * Selection action for one hairstyle: it writes the hairstyle's id into shared Compose state, then
 * loads its downloadUrl image in a coroutine and hands the result to a callback built by
 * hairstyleCallback around onHairstyleSelected.
 */
package com.zenvavio.cam.Utils.help

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SelectHairstyleAction(
    private val selectedHairstyleId: MutableState<Int>,
    private val hairstyle: Hairstyle,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val onHairstyleSelected: (Bitmap, String) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // Set before launching so the selection shows at once, without waiting for the image.
        selectedHairstyleId.value = hairstyle.id
        // 使用协程在 IO 线程异步加载图片
        coroutineScope.launch(Dispatchers.IO, block = makeCallback@{
            loadBitmap(
                context,
                hairstyle.downloadUrl,
                hairstyleCallback(
                    onHairstyleSelected = onHairstyleSelected,
                    hairstyle = hairstyle
                )
            )
        })
    }
}
