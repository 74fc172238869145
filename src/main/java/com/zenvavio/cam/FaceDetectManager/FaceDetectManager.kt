/*
 * Runs ML Kit face detection on a bitmap and reports the result asynchronously through a callback:
 * the face count, whether any face is small relative to the image, and whether any face is roughly
 * frontal. Each call builds its own accurate-mode detector, with landmarks and classification
 * turned on, and closes it when the task finishes. On failure the callback gets zero and two false
 * flags, which is the same report as an image with no faces.
 */
package com.zenvavio.cam.FaceDetectManager

import android.graphics.Bitmap
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions

object FaceDetectManager {

    fun getFaceNumbers(bitmap: Bitmap, callback: (faceCount: Int, hasSmallFace: Boolean, hasFrontalFace: Boolean) -> Unit) {
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .build()

        val detector = FaceDetection.getClient(options)
        // A rotation of 0 means the bitmap's pixels are used upright, as given.
        val image = InputImage.fromBitmap(bitmap, 0)

        val task = detector.process(image)

        task
            .addOnSuccessListener { faces ->
                var hasSmallFace = false
                var hasFrontalFace = false

                val imgWidth = bitmap.width
                val imgHeight = bitmap.height

                for (face in faces) {
                    val faceWidth = face.boundingBox.width()
                    val faceHeight = face.boundingBox.height()

                    // 小脸检测（宽或高小于图片 10%）
                    if (faceWidth < imgWidth * 0.10f || faceHeight < imgHeight * 0.10f) {
                        hasSmallFace = true
                    }

                    // 正脸判断（角度限制）
                    val yaw = face.headEulerAngleY
                    val roll = face.headEulerAngleZ
                    // The ranges are inclusive, and each flag becomes true if any single face
                    // meets its test; later faces never reset it.
                    if (yaw in -15.0..15.0 && roll in -10.0..10.0) {
                        hasFrontalFace = true
                    }
                }

                callback(faces.size, hasSmallFace, hasFrontalFace)
            }
            .addOnFailureListener {
                it.printStackTrace()
                // Reports the failure as zero faces after printing the stack trace.
                callback(0, false, false)
            }
            .addOnCompleteListener {
                // Complete listeners run after either success or failure, so the detector is
                // closed on both paths.
                detector.close()
            }
    }
}
