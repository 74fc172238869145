/*
 * Turns each flag in showLines on in index order, 500 ms apart and logging each index, then waits
 * 500 ms more and sets isAnimationComplete; four flags take 2500 ms in all.
 */
package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// 连接线条逐个显示动画
internal suspend fun faceShapeRevealLines(showLines: MutableState<List<Boolean>>, isAnimationComplete: MutableState<Boolean>) {
    for (i in 0 until showLines.value.size) {
        delay(500) // 每条线条500毫秒出现
        val updated = showLines.value.toMutableList()
        // The state holds a read-only List, so each step builds a copy; assigning that copy is
        // what notifies readers.
        updated[i] = true
        showLines.value = updated
        Log.d("FaceShapeTest", "显示线条 $i")
    }
    // 所有动画完成时标记为完成
    delay(500) // 额外延迟
    isAnimationComplete.value = true
    Log.d("FaceShapeTest", "所有动画完成")
}
