package com.zenvavio.cam.FaceShapTest

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 点的显示动画
 */
suspend fun revealPoints(
    showPoints: MutableState<List<Boolean>>
) {
    for (i in showPoints.value.indices) {
        delay(500)
        // Each point shows 500 ms after the previous one, and the list is replaced rather than
        // edited.
        val newList = showPoints.value.toMutableList()
        newList[i] = true
        showPoints.value = newList
    }
}
