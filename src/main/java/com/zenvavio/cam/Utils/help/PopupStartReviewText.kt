/*
 * Renders a fixed white thumbs-up prompt as Row content.
 */
package com.zenvavio.cam.Utils.help

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun RowScope.PopupStartReviewText() {
    // Hard-coded English, unlike the resource-backed confirm label.
    Text("Give us a thumbs-up!", color = Color.White)
}
