/*
 * Callable handler that asks ImageManager to delete one image path and shows a short success or
 * failure toast based on the Boolean result.
 */
package com.zenvavio.cam.SubViews.SubView

import android.content.Context
import android.widget.Toast
import com.zenvavio.cam.Manager.ImageManager
import com.zenvavio.cam.R

class DeleteImageAction(
    private val fileManager: ImageManager,
    private val imagePath: String,
    private val context: Context,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (fileManager.deleteImage(imagePath)) {
            Toast.makeText(context, R.string.home_settings_clear_success, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, R.string.home_settings_clear_failed, Toast.LENGTH_SHORT).show()
        }
        // Runs in both outcomes, so the caller's UI closes even when the deletion fails.
        onDismiss()
    }
}
