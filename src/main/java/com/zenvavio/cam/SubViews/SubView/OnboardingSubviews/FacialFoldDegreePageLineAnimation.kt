/*
 * Turns each showLines flag on in index order every 500 ms, logging each index, then waits 500 ms
 * more and sets isAnimationComplete; eight flags take 4500 ms in all.
 */
package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// 连接线条逐个显示动画
internal suspend fun foldDegreeRevealLines(showLines: MutableState<List<Boolean>>, isAnimationComplete: MutableState<Boolean>) {
    for (i in 0 until showLines.value.size) {
        delay(500) // 每条线条500毫秒出现
        // Copies the read-only list and assigns the copy, since only a new value written to the
        // state reaches its readers.
        val updated = showLines.value.toMutableList()
        updated[i] = true
        showLines.value = updated
        Log.d("FaceShapeTest", "显示线条 $i")
    }
    // 所有动画完成时标记为完成
    delay(500) // 额外延迟
    isAnimationComplete.value = true
    Log.d("FaceShapeTest", "所有动画完成")
}
