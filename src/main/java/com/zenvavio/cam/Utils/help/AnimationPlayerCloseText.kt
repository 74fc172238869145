/*
 * Renders a fixed white Close label as Row content.
 */
package com.zenvavio.cam.Utils.help

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// 关闭按钮文字
@Composable
fun RowScope.AnimationPlayerCloseText() {
    // Literal text, so it is not localized.
    Text("Close", color = Color.White)
}
