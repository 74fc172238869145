/*
 * Classifies a face shape from a list of landmark points and returns one of the shape label
 * constants. determineFaceShape reads four pairs from indices 0 to 7 as face height, cheek width,
 * jaw width and forehead width. It branches on the ratio of height to the widest of the three
 * widths and on how cheek width compares with jaw width. determineJawShape supplies a jaw label by
 * fitting a least-squares line to points 8 to 24 and measuring how far the contour strays from it.
 * Lists with fewer than 25 points throw when indexed or sliced.
 */
package com.zenvavio.cam.FaceShapTest

import android.graphics.PointF
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

object FaceShapeType {
    const val HEART = "心形"
    const val OVAL = "鹅蛋"
    const val ROUND = "圆脸"
    const val LONG = "长脸"
    const val SQUARE = "方脸"
    const val SQUAREROUND = "方圆脸"
    const val DIAMOND = "钻石"
    /**
     * These three jaw labels are produced by determineJawShape and only compared inside
     * determineFaceShape, never returned as a face shape.
     */
    const val ROUND_JAW = "ROUND"
    const val NORMAL = "NORMAL"
    const val SHARP = "SHARP"

    private fun distance(p1: PointF, p2: PointF): Float {
        return sqrt((p2.x - p1.x).pow(2) + (p2.y - p1.y).pow(2))
    }

    private fun isWidthEqual(width1: Float, width2: Float, tolerance: Float): Boolean {
        return abs(width1 - width2) <= tolerance
    }

    /**
     * Returns the mean absolute vertical gap from the fitted line, so a straight contour gives 0.
     * Example: (0,0),(1,1),(2,0) fit m=0, b=1/3, with gaps 1/3, 2/3 and 1/3, giving a mean of
     * 4/9≈0.44.
     */
    private fun calculateChinCurveMetricWithFitting(points: List<PointF>): Float {
        val xValues = points.map { it.x }
        val yValues = points.map { it.y }

        val lineCoefficients = linearFit(xValues, yValues)

        var sumDeviation = 0f
        for (i in xValues.indices) {
            val yPred = lineCoefficients.m * xValues[i] + lineCoefficients.b
            sumDeviation += abs(yValues[i] - yPred)
        }

        return sumDeviation / points.size
    }

    /**
     * Closed-form ordinary least squares; if every x is equal the shared denominator is 0, and the
     * float division yields NaN or infinity instead of throwing.
     */
    private fun linearFit(x: List<Float>, y: List<Float>): LineCoefficients {
        val n = x.size.toFloat()
        val sumX = x.sum()
        val sumY = y.sum()
        val sumXY = x.zip(y).sumByDouble { (xi, yi) -> (xi * yi).toDouble() }
        val sumXX = x.sumByDouble { it.toDouble().pow(2).toFloat().toDouble() }

        val m = ((n * sumXY - sumX * sumY) / (n * sumXX - sumX.pow(2))).toFloat()
        val b = ((sumY * sumXX - sumX * sumXY) / (n * sumXX - sumX.pow(2))).toFloat()

        return LineCoefficients(m, b)
    }

    /**
     * Rescales so the minimum maps to 0 and the maximum to 1; an empty list comes back as is.
     */
    private fun normalizeCurvatureValues(values: List<Float>): List<Float> {
        val min = values.minOrNull() ?: return values
        val max = values.maxOrNull() ?: return values

        return values.map { value ->
            (value - min) / (max - min)
        }
    }

    private fun determineJawShape(landmarks: List<PointF>): String {
        // The inclusive range 8..24 takes 17 points.
        val chinCurveNormalized = calculateChinCurveMetricWithFitting(landmarks.slice(8..24))

        return when {
            // Thresholds are in raw coordinate units and are tested from the highest down; a NaN
            // metric fails both tests and yields SHARP.
            chinCurveNormalized > 0.06 -> ROUND_JAW
            chinCurveNormalized > 0.04 -> NORMAL
            else -> SHARP
        }
    }

    /**
     * tolerance is an absolute difference in the same units as the landmark distances.
     */
    fun determineFaceShape(landmarks: List<PointF>, tolerance: Float = 0.15f): String {
        val faceHeight = distance(landmarks[0], landmarks[1])
        val cheekWidth = distance(landmarks[2], landmarks[3])
        val jawWidth = distance(landmarks[4], landmarks[5])
        val foreheadWidth = distance(landmarks[6], landmarks[7])

        val maxWidth = max(cheekWidth, max(jawWidth, foreheadWidth))
        val heightWidthRatio = faceHeight / maxWidth

        val jawShape = determineJawShape(landmarks)

        return when {
            heightWidthRatio > 1.5 -> LONG
            // The range is inclusive, so a ratio of exactly 1.5 lands here, and anything below 1.0
            // falls to the last branch.
            heightWidthRatio in 1.0..1.5 -> {
                when {
                    // Example with tolerance 0.15: cheek 1.0 and jaw 0.7 differ by 0.3, and cheek
                    // exceeds 0.85, so the result is SQUAREROUND, or OVAL for a round jaw.
                    !isWidthEqual(cheekWidth, jawWidth, tolerance) -> {
                        if (cheekWidth > jawWidth + tolerance) {
                            if (jawShape != ROUND_JAW) SQUAREROUND else OVAL
                        } else {
                            if (jawWidth > cheekWidth + tolerance) {
                                if (jawShape != ROUND_JAW) SQUARE else SQUAREROUND
                            } else OVAL
                        }
                    }
                    jawShape == ROUND_JAW -> ROUND
                    else -> OVAL
                }
            }
            else -> {
                when {
                    // For short faces, a jaw wider than the cheeks beyond tolerance is split by
                    // the jaw label.
                    jawWidth > cheekWidth + tolerance -> {
                        when (jawShape) {
                            SHARP -> HEART
                            NORMAL -> DIAMOND
                            else -> SQUARE
                        }
                    }
                    isWidthEqual(cheekWidth, jawWidth, tolerance) -> {
                        when (jawShape) {
                            ROUND_JAW -> ROUND
                            else -> SQUARE
                        }
                    }
                    else -> OVAL
                }
            }
        }
    }

    /**
     * Slope m and intercept b of the fitted line y = m*x + b.
     */
    data class LineCoefficients(val m: Float, val b: Float)
}
