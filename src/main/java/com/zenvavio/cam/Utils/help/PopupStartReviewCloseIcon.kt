/*
 * Draws a white close icon with a fixed accessibility label.
 */
package com.zenvavio.cam.Utils.help

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Dialog Close 区域
@Composable
fun PopupStartReviewCloseIcon() {
    // The tint is fixed to white here, so callers cannot recolor the icon.
    Icon(Icons.Default.Close, "Close", tint = Color.White)
}
