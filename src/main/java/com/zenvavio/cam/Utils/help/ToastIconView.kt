/*
 * Shows a toast-style overlay, an icon above a message, for as long as a caller-owned boolean
 * state is true. The composable hides itself by setting that state to false after a delay, so a
 * caller shows it again by setting the flag back to true.
 */
package com.zenvavio.cam.Utils.help

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvavio.cam.ui.theme.purple
import kotlinx.coroutines.delay

/**
 * The duration is in milliseconds, since it goes straight to delay. A value of zero or less hides
 * the toast right after its first composition.
 */
@Composable
fun ToastIconView(
    message: String,
    iconResource: ImageVector,
    isVisible: MutableState<Boolean>,
    duration: Long,
) {
    if (isVisible.value) {
        // The width is 80% of what remains after 64dp of padding. In a 400dp parent that is (400 −
        // 64) × 0.8 = 268.8dp.
        Box(
            modifier = Modifier
                .padding(16.dp)
                .background(Color.Transparent, MaterialTheme.shapes.small)
                .padding(16.dp)
                .shadow(10.dp)
                .fillMaxWidth(0.8f),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {

                // With a null contentDescription, accessibility services skip the icon and leave
                // the message to carry the meaning.
                Icon(
                    imageVector = iconResource,
                    contentDescription = null,
                    modifier = Modifier
                        .size(40.dp),
                    tint = purple,
                )
                Spacer(modifier = Modifier.height(5.dp))
                // The outer padding spaces the dark backdrop from the icon, and the inner padding
                // keeps the text off the backdrop's edges.
                Text(
                    text = message,
                    modifier = Modifier
                        .padding(8.dp)
                        .background(Color.Black.copy(alpha = 0.8f), MaterialTheme.shapes.small)
                        .padding(8.dp),
                    color = Color.White,
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center
                )
            }
        }

        // 控制显示时长
        LaunchedEffect(Unit) {
            // With the key Unit, the timer starts only when the toast enters composition. A new
            // message or duration while it is showing doesn't restart the timer, and hiding the
            // toast cancels a pending delay.
            delay(duration)
            isVisible.value = false
        }
    }
}
