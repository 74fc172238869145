/*
 * Turns face landmarks into a fold level from 1 to 5 by comparing the areas of an outline polygon
 * and an inner polygon, then bucketing the relative difference. The single shared instance is
 * built lazily and holds no state.
 */
package com.zenvavio.cam.FaceShapTest

import android.graphics.PointF

class FoldingDegreeCalculator private constructor() {

    // 共享实例
    companion object {
        val shared: FoldingDegreeCalculator by lazy {
            FoldingDegreeCalculator()
        }
    }

    /**
     * Shoelace formula over consecutive points, wrapping the last point to the first; abs makes
     * winding direction irrelevant. For example, a unit square's cross terms sum to 2, giving area
     * 1.
     */
    private fun calculatePolygonArea(points: List<PointF>): Float {
        val n = points.size
        var area = 0f
        for (i in 0 until n) {
            val j = (i + 1) % n
            area += points[i].x * points[j].y
            area -= points[j].x * points[i].y
        }
        area = Math.abs(area) / 2.0f
        return area
    }

    fun calculateFoldingDegree(
        innerPoints: List<PointF>,
        outerPoints: List<PointF>
    ): Float {
        // Fewer than three points, like a zero inner area below, gives degree 0 and therefore
        // level 1.
        if (innerPoints.size < 3 || outerPoints.size < 3) return 0f

        val innerArea = calculatePolygonArea(innerPoints)
        val outerArea = calculatePolygonArea(outerPoints)

        if (innerArea == 0f) return 0f
        // Inner area 100 and outer area 250 give 1.5, which maps to level 4.
        return (outerArea - innerArea) / innerArea
    }

    fun determineFoldingLevel(foldingDegree: Float): Int {
        println("Folding Degree: $foldingDegree")
        // Thresholds are tried from the highest down and the first match wins; anything under 1.0,
        // negatives included, is level 1.
        val foldingLevel = when {
            foldingDegree >= 1.6f -> 5
            foldingDegree >= 1.4f -> 4
            foldingDegree >= 1.2f -> 3
            foldingDegree >= 1.0f -> 2
            else -> 1
        }
        println("Folding Level: $foldingLevel")
        return foldingLevel
    }

    /**
     * Landmarks must hold at least 455 entries, since index 454 is read directly.
     */
    fun getFoldingLevel(landmarks: List<PointF>): Int {
        val outerPoints = listOf(
            landmarks[67],
            landmarks[297],
            landmarks[284],
            landmarks[454],
            landmarks[288],
            landmarks[365],
            landmarks[377],
            landmarks[148],
            landmarks[136],
            landmarks[58],
            landmarks[234],
            landmarks[54]
        )

        val innerPoints = listOf(
            // 中间内部点
            landmarks[105],
            landmarks[334],
            landmarks[359],
            landmarks[291],
            landmarks[61],
            landmarks[130]
        )

        val degree = calculateFoldingDegree(innerPoints, outerPoints)
        return determineFoldingLevel(degree)
    }
}
