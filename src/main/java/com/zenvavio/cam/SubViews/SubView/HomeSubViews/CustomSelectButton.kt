/*
 * Stateless composable: the caller supplies the label, icon and click action. The whole column,
 * circle and label together, is the touch target.
 */
package com.zenvavio.cam.SubViews.SubView.HomeSubViews

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Home feature button: a round icon with its label underneath, drawn like NewStyleIcon.
 */
@Composable
fun CustomSelectButton(text: String, icon: ImageVector, onClick: () -> Unit) {
    // padding comes before clickable, so the 8dp side margins lie outside the tappable area and
    // the ripple.
    Column(
        modifier = Modifier.padding(horizontal = 8.dp).clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 56dp circle filled with the border colour at half opacity (alpha 0x80), ringed by the
        // same colour fully opaque.
        Box(
            modifier = Modifier
                .size(56.dp)
                .background(Color(0x80A04FC9), CircleShape)
                .border(2.dp, Color(0xFFA04FC9), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // No content description: the text label below already names the button.
            Icon(imageVector = icon, contentDescription = null, tint = Color.White, modifier = Modifier.size(28.dp))
        }
        // maxLines = 1 cuts a long label off rather than letting the button grow taller.
        Text(text = text, color = Color.White, fontSize = 12.sp, maxLines = 1)
    }
}
