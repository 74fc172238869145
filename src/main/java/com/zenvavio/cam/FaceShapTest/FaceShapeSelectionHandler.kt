/*
 * Can be passed wherever a (Boolean, String) function is expected. Each call writes the shape into
 * one Compose state and the drawing flag into the other.
 */
package com.zenvavio.cam.FaceShapTest

import androidx.compose.runtime.MutableState

/**
 * 脸型选择处理器
 */
class FaceShapeSelectionHandler(
    private val faceShapeState: MutableState<String>,
    private val isDrawingState: MutableState<Boolean>
) : (Boolean, String) -> Unit {
    
    override fun invoke(drawing: Boolean, shape: String) {
        faceShapeState.value = shape
        isDrawingState.value = drawing
    }
}
