package com.zenvavio.cam.PrivacyDialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

// 预览
@Preview(showBackground = true)
@Composable 
private fun PrivacyDialogPreview(): Unit {
    // Each callback only prints, so the preview renders without real exit, next-step or link
    // handling.
    PrivacyDialog.ShowDialog(object : PrivacyDialog.Listener {
        override fun dialogExit() {
            println("用户选择了不同意隐私协议")
        }

        override fun dialogNext() {
            println("用户同意隐私协议，进入下一步")
        }

        override fun openWebView(url: String) {
            println("打开链接：$url")
        }
    })
}
