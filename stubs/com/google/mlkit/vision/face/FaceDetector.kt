// Stand-in for ML Kit's FaceDetector (com.google.mlkit:face-detection, not served here). No face
// model: it samples the image, takes the colour of the border as the background, and reports each
// connected region that stands apart from it (big enough, not a thin strip) as a Face: its bounding
// box, a yaw from the left/right imbalance of the region about the box centre, and a roll from the
// tilt of the region's long axis away from the vertical.
package com.google.mlkit.vision.face

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.sqrt

class FaceDetector internal constructor(private val options: FaceDetectorOptions) {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "face-detector").apply { isDaemon = true } }

    fun process(image: InputImage): Task<List<Face>> = Task(executor) { detect(image) }

    /** Lets queued work finish, then ends the worker thread. */
    fun close() = executor.shutdown()

    private fun detect(image: InputImage): List<Face> {
        val upright = if (image.rotationDegrees % 360 == 0) image.bitmap else Bitmap.createBitmap(
            image.bitmap, 0, 0, image.bitmap.width, image.bitmap.height,
            Matrix().apply { postRotate(image.rotationDegrees.toFloat()) }, true)
        val side = if (options.performanceMode == FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE) 160 else 80
        val factor = minOf(1f, side.toFloat() / max(upright.width, upright.height))
        val w = max(1, (upright.width * factor).toInt())
        val h = max(1, (upright.height * factor).toInt())
        val small = Bitmap.createScaledBitmap(upright, w, h, true)
        val px = IntArray(w * h).also { small.getPixels(it, 0, w, 0, 0, w, h) }

        // Background = per-channel median of the border pixels.
        val border = (0 until w).flatMap { listOf(px[it], px[(h - 1) * w + it]) } +
            (0 until h).flatMap { listOf(px[it * w], px[it * w + w - 1]) }
        fun median(shift: Int) = border.map { (it shr shift) and 0xFF }.sorted()[border.size / 2]
        val bg = intArrayOf(median(16), median(8), median(0))
        val fg = BooleanArray(w * h) { i ->
            val c = px[i]
            abs(((c shr 16) and 0xFF) - bg[0]) + abs(((c shr 8) and 0xFF) - bg[1]) + abs((c and 0xFF) - bg[2]) > 90
        }

        val seen = BooleanArray(w * h)
        val faces = mutableListOf<Face>()
        val minArea = max(4, w * h / 500)
        for (start in 0 until w * h) {
            if (!fg[start] || seen[start]) continue
            val region = mutableListOf<Int>()
            val stack = ArrayDeque<Int>().apply { add(start) }
            seen[start] = true
            while (stack.isNotEmpty()) {
                val p = stack.removeLast()
                region.add(p)
                val x = p % w
                val y = p / w
                for (q in intArrayOf(if (x > 0) p - 1 else -1, if (x < w - 1) p + 1 else -1, p - w, p + w)) {
                    if (q in 0 until w * h && fg[q] && !seen[q]) { seen[q] = true; stack.add(q) }
                }
            }
            toFace(region, w, upright.width.toFloat() / w, upright.height.toFloat() / h, minArea)?.let(faces::add)
        }
        return faces
    }

    private fun toFace(region: List<Int>, w: Int, sx: Float, sy: Float, minArea: Int): Face? {
        if (region.size < minArea) return null
        val xs = region.map { it % w }
        val ys = region.map { it / w }
        val left = xs.min(); val right = xs.max(); val top = ys.min(); val bottom = ys.max()
        val bw = right - left + 1
        val bh = bottom - top + 1
        if (bw > 3 * bh || bh > 3 * bw) return null

        val n = region.size.toDouble()
        // Yaw: share of the region right of the box centre minus the share left of it, as ±90°.
        val centre = (left + right) / 2.0
        val yaw = 90.0 * (xs.count { it > centre } - xs.count { it < centre }) / n
        // Roll: tilt of the long axis from the vertical (second moments); 0 for a near-round region.
        val mx = xs.average(); val my = ys.average()
        val mu20 = xs.sumOf { (it - mx) * (it - mx) } / n
        val mu02 = ys.sumOf { (it - my) * (it - my) } / n
        val mu11 = xs.indices.sumOf { (xs[it] - mx) * (ys[it] - my) } / n
        val spread = sqrt((mu20 - mu02) * (mu20 - mu02) + 4 * mu11 * mu11) / (mu20 + mu02 + 1e-9)
        val axis = Math.toDegrees(0.5 * atan2(2 * mu11, mu20 - mu02))
        val roll = if (spread < 0.1) 0.0 else if (axis > 0) axis - 90 else axis + 90

        val box = Rect((left * sx).toInt(), (top * sy).toInt(), ((right + 1) * sx).toInt(), ((bottom + 1) * sy).toInt())
        return Face(box, yaw.toFloat(), roll.toFloat())
    }
}
