/*
 * Draws a back-arrow icon button and passes each click straight to the caller's onClick lambda; it
 * keeps no state of its own.
 */
package com.zenvavio.cam.CustomView.CustomButton

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun BackButton(onClick: () -> Unit) {
    IconButton(
        onClick = onClick
    ) {
        // The auto-mirrored arrow flips direction in right-to-left layouts; its size and white
        // tint are fixed here.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            modifier = Modifier.size(18.dp),
            tint = Color.White
        )
    }
}
