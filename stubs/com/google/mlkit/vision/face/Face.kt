// Stand-in for ML Kit's Face (com.google.mlkit:face-detection, not served here): one region found by
// the stand-in FaceDetector, its box in image pixels and its estimated yaw (Y) and roll (Z) in degrees.
package com.google.mlkit.vision.face

import android.graphics.Rect

class Face internal constructor(
    val boundingBox: Rect,
    val headEulerAngleY: Float,
    val headEulerAngleZ: Float,
)
