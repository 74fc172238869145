/*
 * Callable handler: calls PublicUtil.deleteResgsiterUser, then hides the dialog by setting the
 * shared showDeleteDialog state to false.
 */
package com.zenvavio.cam.SubViews.SubView

import androidx.compose.runtime.MutableState
import com.zenvavio.cam.login.util.PublicUtil

class ConfirmDeleteAction(private val showDeleteDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        PublicUtil.deleteResgsiterUser()
        showDeleteDialog.value = false
    }
}
