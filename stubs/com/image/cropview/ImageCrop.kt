// Stand-in for the ImageCropView library (com.image.cropview, not served here): draws the bitmap
// with a square crop frame (thirds guides, round corner handles, the outside dimmed). Dragging inside
// the frame moves it, dragging a corner resizes it; onCrop() cuts the framed part out of the bitmap.
package com.image.cropview

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.min
import kotlin.math.roundToInt

enum class CropType { SQUARE }

enum class EdgeType { CIRCULAR }

class ImageCrop(private val bitmap: Bitmap) {
    /** The frame in bitmap pixels; starts as the largest centred square. */
    private var frame by mutableStateOf(
        min(bitmap.width, bitmap.height).toFloat().let { s ->
            Rect(Offset((bitmap.width - s) / 2, (bitmap.height - s) / 2), Size(s, s))
        })

    @Composable
    fun ImageCropView(
        modifier: Modifier = Modifier,
        frameColor: Color = Color.White,
        frameStrokeWidth: Dp = 1.dp,
        guideStrokeWidth: Dp = 1.dp,
        autoZoom: Boolean = true,
        cropType: CropType = CropType.SQUARE,
        edgeType: EdgeType = EdgeType.CIRCULAR,
    ) {
        val image = remember(bitmap) { bitmap.asImageBitmap() }
        // Bitmap-to-view scale and the image's top-left corner in the view, set when drawing, read by the gestures.
        val place = remember { object { var scale = 1f; var origin = Offset.Zero; var downAt = Offset.Zero } }
        Canvas(modifier.pointerInput(this) {
            awaitEachGesture { place.downAt = awaitFirstDown(requireUnconsumed = false).position }
        }.pointerInput(this) {
            var corner: Offset? = null // the fixed opposite corner while resizing, null while moving
            detectDragGestures(
                onDragStart = {
                    val at = place.downAt // where the finger went down, not where it passed the touch slop
                    val view = Rect(place.origin + frame.topLeft * place.scale, frame.size * place.scale)
                    val grip = 24.dp.toPx()
                    corner = listOf(view.topLeft, view.topRight, view.bottomLeft, view.bottomRight)
                        .withIndex().firstOrNull { (it.value - at).getDistance() < grip }
                        ?.let { listOf(frame.bottomRight, frame.bottomLeft, frame.topRight, frame.topLeft)[it.index] }
                },
                onDrag = { change, drag ->
                    change.consume()
                    frame = corner?.let { resize(it, (change.position - place.origin) / place.scale) } ?: move(drag / place.scale)
                })
        }) {
            val scale = if (autoZoom) min(size.width / bitmap.width, size.height / bitmap.height)
            else min(1f, min(size.width / bitmap.width, size.height / bitmap.height))
            val origin = Offset((size.width - bitmap.width * scale) / 2, (size.height - bitmap.height * scale) / 2)
            place.scale = scale
            place.origin = origin
            drawImage(image, dstOffset = IntOffset(origin.x.roundToInt(), origin.y.roundToInt()),
                dstSize = IntSize((bitmap.width * scale).roundToInt(), (bitmap.height * scale).roundToInt()))

            val view = Rect(origin + frame.topLeft * scale, frame.size * scale)
            val shade = Color.Black.copy(alpha = 0.5f)
            drawRect(shade, Offset.Zero, Size(size.width, view.top))
            drawRect(shade, Offset(0f, view.bottom), Size(size.width, size.height - view.bottom))
            drawRect(shade, Offset(0f, view.top), Size(view.left, view.height))
            drawRect(shade, Offset(view.right, view.top), Size(size.width - view.right, view.height))
            for (i in 1..2) {
                val x = view.left + view.width * i / 3
                val y = view.top + view.height * i / 3
                drawLine(frameColor.copy(alpha = 0.4f), Offset(x, view.top), Offset(x, view.bottom), guideStrokeWidth.toPx())
                drawLine(frameColor.copy(alpha = 0.4f), Offset(view.left, y), Offset(view.right, y), guideStrokeWidth.toPx())
            }
            drawRect(frameColor, view.topLeft, view.size, style = Stroke(frameStrokeWidth.toPx()))
            for (c in listOf(view.topLeft, view.topRight, view.bottomLeft, view.bottomRight)) {
                drawCircle(frameColor, 8.dp.toPx(), c)
            }
        }
    }

    /** Moves the frame by [by] bitmap pixels, kept inside the bitmap. */
    private fun move(by: Offset): Rect {
        val left = (frame.left + by.x).coerceIn(0f, bitmap.width - frame.width)
        val top = (frame.top + by.y).coerceIn(0f, bitmap.height - frame.height)
        return Rect(Offset(left, top), frame.size)
    }

    /** The square spanned from the fixed corner [anchor] towards [to], inside the bitmap, at least 32 px. */
    private fun resize(anchor: Offset, to: Offset): Rect {
        val dx = to.x - anchor.x
        val dy = to.y - anchor.y
        val room = min(
            if (dx < 0) anchor.x else bitmap.width - anchor.x,
            if (dy < 0) anchor.y else bitmap.height - anchor.y)
        val s = maxOf(kotlin.math.abs(dx), kotlin.math.abs(dy)).coerceIn(min(32f, room), room)
        val left = if (dx < 0) anchor.x - s else anchor.x
        val top = if (dy < 0) anchor.y - s else anchor.y
        return Rect(Offset(left, top), Size(s, s))
    }

    /** The framed part of the bitmap. */
    fun onCrop(): Bitmap = Bitmap.createBitmap(
        bitmap, frame.left.roundToInt(), frame.top.roundToInt(),
        frame.width.roundToInt().coerceIn(1, bitmap.width - frame.left.roundToInt()),
        frame.height.roundToInt().coerceIn(1, bitmap.height - frame.top.roundToInt()))
}
