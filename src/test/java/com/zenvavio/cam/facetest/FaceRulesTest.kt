/*
 * Drives the face-shape classifier and the folding-degree calculator with synthetic landmark lists
 * whose geometry is set by hand, so each expected category follows from the numbers. face() builds
 * an eight-point frame plus a parabolic chin. mesh() fills a 468-point mesh in which only two
 * rings move away from the centre.
 */
package com.zenvavio.cam.facetest

import android.graphics.PointF
import com.zenvavio.cam.FaceShapTest.FaceShapeType
import com.zenvavio.cam.FaceShapTest.FoldingDegreeCalculator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

@RunWith(RobolectricTestRunner::class)
class FaceRulesTest {
    /** Pairs 0-7 (height, cheek, jaw, forehead as the classifier reads them), then a chin curve y = bend·(x-0.5)². */
    private fun face(height: Float, cheek: Float, jaw: Float, bend: Float): List<PointF> {
        // Two points centred on x = 0.5 and w apart, both at height y.
        fun pair(y: Float, w: Float) = listOf(PointF(0.5f - w / 2, y), PointF(0.5f + w / 2, y))
        // Seventeen chin points evenly spaced from x = 0.2 to 0.8. Bend 3 lifts the ends to y =
        // 3·0.09 = 0.27, while bend 0 leaves a flat line at y = 0.
        val chin = (0..16).map { i -> val x = 0.2f + i * 0.6f / 16; PointF(x, bend * (x - 0.5f) * (x - 0.5f)) }
        return listOf(PointF(0.5f, 0f), PointF(0.5f, height)) + pair(0.4f, cheek) + pair(0.7f, jaw) + pair(0.2f, 0.5f) + chin
    }

    @Test
    fun eachFaceShapeFromItsLandmarks() {
        val round = 3f; val normal = 2f; val sharp = 0f // chin metrics ≈0.077, ≈0.052, 0
        assertEquals(FaceShapeType.LONG, FaceShapeType.determineFaceShape(face(1.6f, 1f, 1f, round)))
        assertEquals(FaceShapeType.ROUND, FaceShapeType.determineFaceShape(face(1.2f, 1f, 1f, round)))
        // This is the same frame as ROUND with a flat chin, so the chin curve alone moves the
        // result from ROUND to OVAL, just as it moves HEART to DIAMOND below.
        assertEquals(FaceShapeType.OVAL, FaceShapeType.determineFaceShape(face(1.2f, 1f, 1f, sharp)))
        assertEquals(FaceShapeType.SQUAREROUND, FaceShapeType.determineFaceShape(face(1.2f, 1f, 0.7f, normal)))
        assertEquals(FaceShapeType.SQUARE, FaceShapeType.determineFaceShape(face(1.2f, 0.7f, 1f, sharp)))
        assertEquals(FaceShapeType.HEART, FaceShapeType.determineFaceShape(face(0.8f, 0.7f, 1f, sharp)))
        assertEquals(FaceShapeType.DIAMOND, FaceShapeType.determineFaceShape(face(0.8f, 0.7f, 1f, normal)))
    }

    /** A 468-point mesh whose outer contour is a regular 12-gon and inner ring a hexagon, outer/inner area = 1 + degree. */
    private fun mesh(degree: Double): List<PointF> {
        // Every unlisted point sits at the centre, so only the two rings shape the areas.
        val pts = MutableList(468) { PointF(0.5f, 0.5f) }
        val r = 0.1
        // A 12-gon of circumradius R has area 3R² and a hexagon has area 3√3/2·r². Solving for R
        // gives R ≈ 0.114 for degree 0.5 and ≈ 0.153 for degree 1.7, so every point stays inside
        // the unit square.
        val big = sqrt((1 + degree) * (3 * sqrt(3.0) / 2) * r * r / 3)
        fun ring(ids: List<Int>, radius: Double) = ids.forEachIndexed { i, id ->
            val a = 2 * PI * i / ids.size
            pts[id] = PointF((0.5 + radius * cos(a)).toFloat(), (0.5 + radius * sin(a)).toFloat())
        }
        ring(listOf(67, 297, 284, 454, 288, 365, 377, 148, 136, 58, 234, 54), big)
        ring(listOf(105, 334, 359, 291, 61, 130), r)
        return pts
    }

    @Test
    fun eachFoldingLevelFromItsMesh() {
        // One degree inside each level band, in ascending order.
        val levels = listOf(0.5, 1.1, 1.3, 1.5, 1.7).map { FoldingDegreeCalculator.shared.getFoldingLevel(mesh(it)) }
        assertEquals(listOf(1, 2, 3, 4, 5), levels)
    }
}
