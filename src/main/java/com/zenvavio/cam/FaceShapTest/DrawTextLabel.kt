/*
 * Draws a text label centred on a given point over a 70% black rounded rectangle, inside a Compose
 * DrawScope. The background is drawn with Compose, and the text with an Android Paint on the
 * native canvas. The text is measured first so the box can fit it with 16px padding on every side.
 */
package com.zenvavio.cam.FaceShapTest

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight

fun DrawScope.drawTextLabel(
    text: String,
    position: Offset,
    color: Color = Color.White,
    fontSize: Float = 32f,
    fontWeight: FontWeight = FontWeight.Normal
) {
    // A new Paint is built on each call. fontSize is in canvas pixels, not sp.
    val paint = Paint().apply {
        this.color = color.toArgb()
        textSize = fontSize
        textAlign = Paint.Align.LEFT
        // SemiBold or any heavier weight maps to the default bold typeface; every lighter weight
        // uses the regular one.
        typeface = if (fontWeight >= FontWeight.SemiBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    val textWidth = paint.measureText(text)
    // Ascent is negative, so this gives the full line height.
    val textHeight = paint.fontMetrics.descent - paint.fontMetrics.ascent

    val padding = 16f
    val rectWidth = textWidth + padding * 2
    val rectHeight = textHeight + padding * 2

    // Centres the box on position: with text 100 wide, the box is 132 wide and starts 66 to the
    // left of position.x.
    val topLeft = Offset(
        x = position.x - rectWidth / 2,
        y = position.y - rectHeight / 2
    )

    drawRoundRect(
        color = Color.Black.copy(alpha = 0.7f),
        topLeft = topLeft,
        size = Size(rectWidth, rectHeight),
        cornerRadius = CornerRadius(12f, 12f)
    )

    val textX = topLeft.x + padding
    // This is the baseline that centres the glyphs vertically. With ascent -30 and descent 8, the
    // box is 70 tall, top = y-35, and textY = y-35+16+19+11 = y+11.
    val textY = topLeft.y + padding + (rectHeight - padding * 2) / 2 -
            (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2

    drawContext.canvas.nativeCanvas.drawText(
        text,
        textX,
        textY,
        paint
    )
}
