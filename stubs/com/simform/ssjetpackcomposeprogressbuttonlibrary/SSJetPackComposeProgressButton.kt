// Stand-in for the Simform "SSJetPackComposeProgressButton" library, which no registry here serves.
// Only the members the app calls: a button that shows its text when IDLE, a turning clock (and
// takes no taps) while LOADING, and a check mark beside its text on SUCCESS.
package com.simform.ssjetpackcomposeprogressbuttonlibrary

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import kotlin.math.cos
import kotlin.math.sin

/**
 * Only CLOCK exists in this stub, whereas the library's own enum also offers other loading
 * animations, such as CIRCLE, WHEEL and SPIRAL.
 */
enum class SSButtonType { CLOCK }

/**
 * This stub has no FAILURE state, unlike the library, which also has one for showing that the
 * action failed.
 */
enum class SSButtonState { IDLE, LOADING, SUCCESS }

@Composable
fun SSJetPackComposeProgressButton(
    type: SSButtonType,
    width: Dp,
    height: Dp,
    onClick: () -> Unit,
    assetColor: Color,
    buttonState: SSButtonState,
    cornerRadius: Int = 20,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    text: String? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null
) {
    Button(
        onClick = onClick,
        enabled = buttonState != SSButtonState.LOADING,
        modifier = Modifier.width(width).height(height),
        shape = RoundedCornerShape(cornerRadius),
        colors = colors
    ) {
        when (buttonState) {
            SSButtonState.LOADING -> if (type == SSButtonType.CLOCK) Clock(assetColor, height * 0.5f)
            SSButtonState.SUCCESS -> Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Check, contentDescription = "success", tint = assetColor)
                if (text != null) Text(text, color = assetColor, fontSize = fontSize, fontWeight = fontWeight)
            }
            SSButtonState.IDLE -> if (text != null) Text(text, color = assetColor, fontSize = fontSize, fontWeight = fontWeight)
        }
    }
}

/** A clock face whose hand turns once a second. */
@Composable
private fun Clock(color: Color, size: Dp) {
    val turn by rememberInfiniteTransition(label = "clock").animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(1000, easing = LinearEasing)),
        label = "hand"
    )
    Canvas(Modifier.size(size).semantics { contentDescription = "loading" }) {
        val r = this.size.minDimension / 2
        drawCircle(color, r - 2f, style = Stroke(width = 4f))
        val a = Math.toRadians(turn.toDouble() - 90)
        drawLine(color, center, center + Offset((cos(a) * r * 0.7f).toFloat(), (sin(a) * r * 0.7f).toFloat()), strokeWidth = 4f)
        drawLine(color, center, center + Offset(0f, -r * 0.45f), strokeWidth = 4f)
    }
}
