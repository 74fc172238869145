/*
 * Shows a permission explanation dialog that pairs a fixed usage notice with a caller-supplied
 * bitmap and two caller-labelled buttons. The dialog tracks its own visibility in remembered
 * state. Either button runs its callback and then hides the dialog. A back press or outside tap
 * hides it only when isFocusable is true, and runs neither callback. Nothing sets the flag back to
 * true, so once hidden the dialog stays hidden while this composable remains in the composition.
 */
package com.zenvavio.cam.login.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun PermissionPhotoDialog(
    message: Bitmap,
    confirmText: String,
    cancelText: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    isFocusable: Boolean = true
) {
    // Because remember keeps this flag across recompositions, a parent calling again with new
    // arguments does not reopen a hidden dialog.
    var openDialog by remember { mutableStateOf(true) }

    // When the flag is false nothing is emitted, which is how the dialog leaves the screen.
    if(openDialog) {
        AlertDialog(
            onDismissRequest = {
                if(isFocusable) openDialog = false
            },
            title = { },
            text = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The notice is fixed rather than taken from a parameter. It says the
                    // permission only saves and reads the app's temporary data, nothing is
                    // uploaded, and refusing affects only this feature.
                    Text(
                        text = "使用场景：\n" +
                                " 1.仅保存软件临时数据\n" +
                                " 2.仅读取软件临时数据\n\n" +
                                " 不会上传到云端，拒绝或取消授权将影响此项功能，不影响使用其他服务.",
                        modifier = Modifier
                            .padding(bottom = 16.dp),
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // The bitmap passed as message is drawn at a fixed 150 dp square.
                    Image(
                        bitmap = message.asImageBitmap(),
                        contentDescription = "Permission Image",
                        modifier = Modifier.size(150.dp)
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        onConfirm()
                        openDialog = false
                    }
                ) {
                    Text(text = confirmText)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        onCancel()
                        openDialog = false
                    }
                ) {
                    Text(text = cancelText)
                }
            }
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewPermissionPhotoDialog() {
    val mockBitmap: Bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888) // 创建一个空白的Bitmap进行预览
    // isFocusable keeps its default of true here, so an outside tap closes the preview dialog.
    PermissionPhotoDialog(
        message = mockBitmap,
        confirmText = "开启",
        cancelText = "取消",
        onConfirm = { println("Confirmed") },
        onCancel = { println("Cancelled") }
    )
}
