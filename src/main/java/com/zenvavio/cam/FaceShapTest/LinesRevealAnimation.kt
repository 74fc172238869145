/*
 * Reveals lines one by one: every 500 ms the next flag in showLines becomes true. A final 500 ms
 * later the animation is marked complete, so three lines take 2000 ms and an empty list takes 500
 * ms.
 */
package com.zenvavio.cam.FaceShapTest

import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 线的显示动画
 */
suspend fun revealLines(
    showLines: MutableState<List<Boolean>>,
    isAnimationComplete: MutableState<Boolean>
) {
    for (i in showLines.value.indices) {
        delay(500)
        // A new list is assigned because changing the existing list in place would not give the
        // state a different value.
        val newList = showLines.value.toMutableList()
        newList[i] = true
        showLines.value = newList
        Log.d("FaceShapeTest", "显示线条 $i")
    }
    delay(500)
    isAnimationComplete.value = true
    Log.d("FaceShapeTest", "所有动画完成")
}
