// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common, not served here): carries the
// bitmap and its rotation to the face-detection stand-in in com.google.mlkit.vision.face.
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(val bitmap: Bitmap, val rotationDegrees: Int) {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage = InputImage(bitmap, rotationDegrees)
    }
}
