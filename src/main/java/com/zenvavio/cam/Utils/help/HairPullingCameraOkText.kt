/*
 * Renders the white confirm label of the camera dialog's button as Row content.
 */
package com.zenvavio.cam.Utils.help

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.zenvavio.cam.R

/**
 * 动画对话框 - 确定按钮文字
 */
@Composable
fun RowScope.HairPullingCameraOkText() {
    // The label comes from string resources, so it follows the device locale.
    Text(stringResource(R.string.camera_dialog_ok), color = Color.White)
}
