/*
 * Callable handler that dismisses the no-images alert by setting its shared state to false.
 */
package com.zenvavio.cam.SubViews.SubView

import androidx.compose.runtime.MutableState

class HideNoImagesAlertAction(private val noImagesAlert: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        noImagesAlert.value = false
    }
}
