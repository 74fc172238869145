/*
 * Callable handler that only clears the showDeleteDialog flag, closing the dialog without deleting
 * anything.
 */
package com.zenvavio.cam.SubViews.SubView

import androidx.compose.runtime.MutableState

class HideDeleteDialogAction(private val showDeleteDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDeleteDialog.value = false
    }
}
