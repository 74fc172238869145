/*
 * Turns each showPoints flag on in index order, one every 500 ms, assigning a fresh list copy so
 * readers of the state observe every step.
 */
package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// 特征点逐个显示动画
internal suspend fun foldDegreeRevealPoints(showPoints: MutableState<List<Boolean>>) {
    for (i in 0 until showPoints.value.size) {
        delay(500) // 每个特征点500毫秒出现
        val updated = showPoints.value.toMutableList()
        updated[i] = true
        showPoints.value = updated
    }
}
