/*
 * Reveals key points one at a time, setting each showPoints flag to true 500 ms apart by assigning
 * a fresh list.
 */
package com.zenvavio.cam.FaceShapTest

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 固化关键点逐个显示动画（每 500 毫秒显示一个点）
 */
suspend fun revealPoints(showPoints: MutableState<List<Boolean>>) {
    for (i in showPoints.value.indices) {
        delay(500) // 固定延时
        val newList = showPoints.value.toMutableList()
        newList[i] = true
        showPoints.value = newList
    }
}
