// Stand-in for com.zenvavio.cam.HairstyleTransfer, the app's native (JNI) hairstyle engine, which has no source here
// and no served package. A plain Kotlin version with the members WrapHair/HairstyleConverter calls; it does not
// rebuild the engine. Everything is computed from the given bitmaps: the subject is the set of pixels that differ
// from the photo's border colour; the face is placed in the top of the subject (its height ~1.35x its width), and its
// outline follows the subject's width row by row. A photo with no subject (one flat colour) gives no landmarks and a
// failed transfer. Landmarks are normalised (0..1 of the bitmap's width/height), as the face screens read them:
//  - getFaceLandMarks: 25 points: 0 hairline, 1 chin bottom, 2/3 forehead, 4/5 cheekbones, 6/7 jaw (pairs: image
//    left first), 8..24 the chin curve from the left jaw through the chin to the right jaw.
//  - getFaceMemshLandMarks: a 468-point mesh (rings over the face oval); the indices the screens read are placed on
//    the face: 67/297 forehead, 54/284 temples, 21/251 and 105/334 brows, 127/356 and 130/359 eye corners, 234/454
//    cheeks, 58/288, 136/365, 148/377 the jaw line, 61/291 mouth corners.
//  - startHairstyleTransfer: 8 frames (longer side <= 512 px) of the photo with the hairstyle image's hair (its subject
//    outside its own face oval), aligned face to face, blended in step by step.
//  - startPoseConvert: 8 frames of the picture moved about the face centre: 0 shake, 1 turn left, 2 look up,
//    3 turn right.
package com.zenvavio.cam

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class HairstyleTransfer {

    fun InitHairstyleTransfer(): Boolean = true

    fun getFaceLandMarks(assets: AssetManager, bitmap: Bitmap): List<PointF>? {
        val f = Face.find(bitmap) ?: return null
        val (fl, fr) = f.extent(0.25f)
        val (cl, cr) = f.extent(0.5f)
        val (jl, jr) = f.extent(0.75f)
        val pts = mutableListOf(
            f.at(0.5f, 0.1f), f.at(0.5f, 0.98f),
            PointF(fl, f.y(0.25f)), PointF(fr, f.y(0.25f)),
            PointF(cl, f.y(0.5f)), PointF(cr, f.y(0.5f)),
            PointF(jl, f.y(0.75f)), PointF(jr, f.y(0.75f))
        )
        val cx = (jl + jr) / 2; val a = (jr - jl) / 2; val b = f.y(0.98f) - f.y(0.75f)
        for (i in 0..16) {
            val t = PI * i / 16
            pts += PointF(cx - a * cos(t).toFloat(), f.y(0.75f) + b * sin(t).toFloat())
        }
        return pts
    }

    fun getFaceMemshLandMarks(assets: AssetManager, bitmap: Bitmap): List<PointF>? {
        val f = Face.find(bitmap) ?: return null
        val cx = f.x0 + f.w / 2; val cy = f.y(0.5f)
        val mesh = MutableList(468) { i ->
            val r = (i / 36 + 1) / 13f; val t = 2 * PI * (i % 36) / 36
            PointF(cx + f.w / 2 * r * cos(t).toFloat(), cy + f.h / 2 * r * sin(t).toFloat())
        }
        // pair(left, right, row, k): points at fraction k of the row's half-width from the face centre line.
        fun pair(l: Int, r: Int, row: Float, k: Float) {
            val (el, er) = f.extent(row); val c = (el + er) / 2; val y = f.y(row)
            mesh[l] = PointF(c - (c - el) * k, y); mesh[r] = PointF(c + (er - c) * k, y)
        }
        pair(67, 297, 0.2f, 0.7f); pair(54, 284, 0.3f, 0.95f)
        pair(21, 251, 0.36f, 0.8f); pair(105, 334, 0.38f, 0.45f)
        pair(127, 356, 0.46f, 0.95f); pair(130, 359, 0.46f, 0.6f)
        pair(234, 454, 0.52f, 1f); pair(58, 288, 0.7f, 0.95f)
        pair(61, 291, 0.76f, 0.35f); pair(136, 365, 0.83f, 0.8f)
        pair(148, 377, 0.93f, 0.35f)
        return mesh
    }

    fun startHairstyleTransfer(
        assets: AssetManager, selectedImage: Bitmap, hairstyleImage: Bitmap, results: ArrayList<Bitmap>
    ): Boolean {
        val user = Face.find(selectedImage) ?: return false
        val hair = Face.find(hairstyleImage) ?: return false
        val (w, h) = frameSize(selectedImage)
        val photo = sample(selectedImage, w, h) { x, y -> x to y }
        // Hairstyle pixel for each frame pixel: map the user's face box onto the hairstyle's face box.
        val hairPx = IntArray(w * h) { 0 }
        val hw = hairstyleImage.width; val hh = hairstyleImage.height
        for (y in 0 until h) for (x in 0 until w) {
            val hx = hair.x0 + (x.toFloat() / w - user.x0) / user.w * hair.w
            val hy = hair.y0 + (y.toFloat() / h - user.y0) / user.h * hair.h
            if (hx !in 0f..0.999f || hy !in 0f..0.999f) continue
            if (!hair.isSubject(hx, hy) || hair.inFaceOval(hx, hy)) continue
            hairPx[y * w + x] = hairstyleImage.getPixel((hx * hw).toInt(), (hy * hh).toInt()) or 0xFF000000.toInt()
        }
        if (hairPx.none { it != 0 }) return false
        for (k in 1..FRAMES) {
            val t = k.toFloat() / FRAMES
            val px = IntArray(w * h) { i -> if (hairPx[i] == 0) photo[i] else blend(photo[i], hairPx[i], t) }
            results += Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { setPixels(px, 0, w, 0, 0, w, h) }
        }
        return true
    }

    fun startPoseConvert(assets: AssetManager, selectedImage: Bitmap, results: ArrayList<Bitmap>, selectedIndex: Int): Boolean {
        if (selectedIndex !in 0..3) return false
        val face = Face.find(selectedImage) ?: return false
        val (w, h) = frameSize(selectedImage)
        val px0 = face.x0 + face.w / 2; val py0 = face.y(0.5f)
        for (k in 1..FRAMES) {
            val s = k.toFloat() / FRAMES
            // angle (radians) and shift (fraction of the picture) of this frame
            val (angle, dx, dy) = when (selectedIndex) {
                0 -> Triple(0.1f * sin(2 * PI * s).toFloat(), 0f, 0f)
                1 -> Triple(-0.06f * s, -0.05f * s, 0f)
                2 -> Triple(0f, 0f, -0.05f * s)
                else -> Triple(0.06f * s, 0.05f * s, 0f)
            }
            val c = cos(-angle); val sn = sin(-angle)
            val px = sample(selectedImage, w, h) { x, y ->
                val rx = x - px0 - dx; val ry = y - py0 - dy
                (px0 + rx * c - ry * sn) to (py0 + rx * sn + ry * c)
            }
            results += Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { setPixels(px, 0, w, 0, 0, w, h) }
        }
        return true
    }

    private fun frameSize(b: Bitmap): Pair<Int, Int> {
        val s = min(1f, 512f / maxOf(b.width, b.height))
        return maxOf(1, (b.width * s).toInt()) to maxOf(1, (b.height * s).toInt())
    }

    /** A w x h picture whose pixel (x, y) is the source's pixel at map(x/w, y/h) (normalised, clamped to the edge). */
    private fun sample(src: Bitmap, w: Int, h: Int, map: (Float, Float) -> Pair<Float, Float>): IntArray =
        IntArray(w * h) { i ->
            val (u, v) = map((i % w + 0.5f) / w, (i / w + 0.5f) / h)
            src.getPixel((u * src.width).toInt().coerceIn(0, src.width - 1), (v * src.height).toInt().coerceIn(0, src.height - 1))
        }

    private fun blend(a: Int, b: Int, t: Float): Int = Color.rgb(
        (Color.red(a) * (1 - t) + Color.red(b) * t).toInt(),
        (Color.green(a) * (1 - t) + Color.green(b) * t).toInt(),
        (Color.blue(a) * (1 - t) + Color.blue(b) * t).toInt()
    )

    /** The subject of a picture on a GRID x GRID sample and the face box placed in its top (normalised). */
    private class Face(val mask: BooleanArray, val x0: Float, val y0: Float, val w: Float, val h: Float) {
        fun y(f: Float) = y0 + h * f
        fun at(fx: Float, fy: Float) = PointF(x0 + w * fx, y(fy))
        fun isSubject(x: Float, y: Float) = mask[(y * GRID).toInt().coerceIn(0, GRID - 1) * GRID + (x * GRID).toInt().coerceIn(0, GRID - 1)]
        fun inFaceOval(x: Float, y: Float): Boolean {
            val dx = (x - (x0 + w / 2)) / (w * 0.36f); val dy = (y - y(0.58f)) / (h * 0.42f)
            return dx * dx + dy * dy <= 1f
        }

        /** Left and right edge of the subject on the face row at fraction f of the face height. */
        fun extent(f: Float): Pair<Float, Float> {
            val row = (y(f) * GRID).toInt().coerceIn(0, GRID - 1)
            val lo = (x0 * GRID).toInt(); val hi = ((x0 + w) * GRID).toInt().coerceAtMost(GRID - 1)
            val cols = (lo..hi).filter { mask[row * GRID + it] }
            if (cols.isEmpty()) return x0 to x0 + w
            return cols.first().toFloat() / GRID to (cols.last() + 1).toFloat() / GRID
        }

        companion object {
            fun find(b: Bitmap): Face? {
                if (b.width < 2 || b.height < 2) return null
                val px = IntArray(GRID * GRID) { i ->
                    b.getPixel(((i % GRID + 0.5f) / GRID * b.width).toInt(), ((i / GRID + 0.5f) / GRID * b.height).toInt())
                }
                val border = px.indices.filter { it % GRID == 0 || it % GRID == GRID - 1 || it / GRID == 0 || it / GRID == GRID - 1 }
                val bg = IntArray(3) { ch -> border.sumOf { channel(px[it], ch) } / border.size }
                val mask = BooleanArray(px.size) { i -> (0..2).maxOf { abs(channel(px[i], it) - bg[it]) } > 40 }
                val cells = mask.indices.filter { mask[it] }
                if (cells.size < 8) return null
                val sy0 = cells.minOf { it / GRID }; val sy1 = cells.maxOf { it / GRID } + 1
                // The head's width: the subject in its top third (shoulders below do not widen the face).
                val head = cells.filter { it / GRID < sy0 + maxOf(1, (sy1 - sy0) / 3) }
                val sx0 = head.minOf { it % GRID }; val sx1 = head.maxOf { it % GRID } + 1
                val sw = (sx1 - sx0).toFloat() / GRID
                val fh = min((sy1 - sy0).toFloat() / GRID, sw * b.width / b.height * 1.35f)
                return Face(mask, sx0.toFloat() / GRID, sy0.toFloat() / GRID, sw, fh)
            }

            private fun channel(c: Int, ch: Int) = when (ch) { 0 -> Color.red(c); 1 -> Color.green(c); else -> Color.blue(c) }
        }
    }

    private companion object {
        const val GRID = 64
        const val FRAMES = 8
    }
}
