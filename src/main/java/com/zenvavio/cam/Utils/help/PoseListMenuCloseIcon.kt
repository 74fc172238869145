/*
 * Draws a black close icon labeled Close for accessibility.
 */
package com.zenvavio.cam.Utils.help

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// close icon
@Composable
fun PoseListMenuCloseIcon() {
    // Black tint, unlike the white close icon from PopupStartReviewCloseIcon.
    Icon(Icons.Default.Close, "Close", tint = Color.Black)
}
