/*
 * Renders a single-line text button whose font size follows the width available inside it.
 * BoxWithConstraints measures that width, a font size is derived from it and clamped to the
 * caller's range, and the label is centred in a full-size Box. Colours, shape and height come from
 * parameters.
 */
package com.zenvavio.cam.CustomView.CustomButton

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@SuppressLint("UseOfNonLambdaOffsetOverload")
@Composable
fun ScalableTextButton(
    text: String,
    onClick: () -> Unit,
    buttonHeight: Dp = 30.dp,
    buttonShape: Shape = RoundedCornerShape(8.dp),
    textColor: Color = androidx.compose.ui.graphics.Color.Red,
    containerColor: Color = Color.Black.copy(alpha = 0.7f),
    minFontSize: TextUnit = 12.sp,
    maxFontSize: TextUnit = 16.sp,
    modifier: Modifier = Modifier,
) {

    // Only the container colour is overridden; the text colour is set on Text itself.
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = containerColor
    )
    // Clipping to the same shape given as shape keeps the ripple inside the rounded corners.
    Button(
        onClick = onClick,
        modifier = modifier
            .height(buttonHeight)
            .clip(buttonShape),
        shape = buttonShape,
        colors = buttonColors,
    ) {
        // The font size is the measured max width in dp divided by eight and read as sp, then
        // clamped. With the defaults, 96 dp gives 12 sp, and 200 dp gives 25 sp, which is cut to
        // 16 sp.
        BoxWithConstraints(
            modifier = Modifier
                .padding(horizontal = 1.dp),
        ) {
            // 計算字體大小
            val calculatedFontSize = (this.maxWidth.value / 8).sp.value
                .coerceIn(minFontSize.value, maxFontSize.value)
                .sp

            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // If the label still does not fit at the clamped size, it stays on one line and
                // ends in an ellipsis.
                Text(
                    text = text,
                    color = textColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = LocalTextStyle.current.copy(
                        fontSize = calculatedFontSize,
                    )
                )
            }

        }
    }
}
