/*
 * Shows a confirm-or-cancel alert dialog holding one centered message, and hides itself through
 * remembered local state. Each button runs the caller's callback first and then clears the
 * visibility flag. A back press or outside tap clears the flag only when isFocusable is true. A
 * preview renders the dialog with sample text.
 */
package com.zenvavio.cam.login.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun PhotoDialog(
    message: String,
    confirmText: String,
    cancelText: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    isFocusable: Boolean = true
) {
    // Starts true and is never set back to true here, so once hidden the dialog stays gone until
    // this call leaves composition and is added again.
    var openDialog by remember { mutableStateOf(true) }

    if (openDialog) {
        AlertDialog(
            onDismissRequest = {
                if (isFocusable) {
                    // This path hides the dialog without calling onCancel, so the caller gets no
                    // notice of such a dismissal. With isFocusable false the request is ignored
                    // and the dialog stays open.
                    openDialog = false
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    onConfirm()
                    openDialog = false
                }) {
                    Text(confirmText)
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    onCancel()
                    openDialog = false
                }) {
                    Text(cancelText)
                }
            },
            title = {
            },
            text = {
                // 使用Column布局
                Column(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // 消息文本可以根据需要调整样式
                    Text(
                        text = message,
                        modifier = Modifier
                            .padding(bottom = 16.dp),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
        )
    }
}


@Preview
@Composable
fun PreviewPhotoDialog() {
    // isFocusable keeps its default of true, and the callbacks only print to standard output.
    PhotoDialog(
        message = "This is a message in the dialog.",
        confirmText = "Confirm",
        cancelText = "Cancel",
        onConfirm = { println("Confirmed") },
        onCancel = { println("Cancelled") }
    )
}
