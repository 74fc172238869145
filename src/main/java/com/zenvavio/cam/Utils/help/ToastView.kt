/*
 * Shows a temporary card with a tinted icon above a centered message while the caller's visibility
 * flag is true. The card clears that flag itself after the given duration. The caller owns the
 * MutableState: setting it to true shows the card, and the timed effect below sets it back to
 * false, which removes the card on the next recomposition.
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
import com.zenvavio.cam.ui.theme.Purple
import kotlinx.coroutines.delay

@Composable
fun ToastView(message: String, iconResource:ImageVector, isVisible: MutableState<Boolean>, duration: Long,) {
    // While the flag is false nothing is composed, so the card and its timer leave the composition
    // together.
    if (isVisible.value) {
        // Modifier order sets the layout: a 16 dp outer margin, then the translucent rounded
        // background, then 16 dp inner padding, then the shadow and the 80% width limit.
        Box(
            modifier = Modifier.padding(16.dp)
                .background(Color.Black.copy(0.7f),shape = MaterialTheme.shapes.small)
                .padding(16.dp).shadow(10.dp)
                .fillMaxWidth(0.8f),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally){
                Icon(
                    imageVector = iconResource,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = Purple,
                )
                Spacer(modifier = Modifier.height(5.dp))
                // The message gets its own darker rounded background, with 8 dp of spacing outside
                // it and 8 dp of padding inside it.
                Text(
                    text = message,
                    modifier = Modifier.padding(8.dp).background(
                        Color.Black.copy(0.8f),shape = MaterialTheme.shapes.small,
                    ).padding(8.dp),
                    color = Color.White,
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center  // 明确指定文本居中
                )
            }

        }
        // Keyed on Unit, so the timer starts once each time the card enters composition, and a new
        // message or duration while it is shown does not restart it. For example, with a duration
        // of 2000 the flag is cleared about two seconds after it appears.
        LaunchedEffect(Unit) {
            delay(duration)
            isVisible.value = false
        }


    }
}
