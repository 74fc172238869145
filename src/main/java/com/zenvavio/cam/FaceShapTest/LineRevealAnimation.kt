/*
 * Reveals each line flag in showLines at 500 ms steps, then marks the animation complete and maps
 * the fold level to a selection.
 */
package com.zenvavio.cam.FaceShapTest

import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 固化线条逐条显示动画（每 500 毫秒显示一条线）
 * 同时在线条动画完成后触发整体动画完成状态，并打印调试信息。
 */
suspend fun revealLines(showLines: MutableState<List<Boolean>>, isAnimationComplete: MutableState<Boolean>,
                         foldLevel: MutableState<String?>,
                         selectedIndex: MutableState<Int>,
                         isFinished: MutableState<Boolean> ) {
    for (i in showLines.value.indices) {
        delay(500)  // 固定延时
        // A new list is assigned each step so the state sees a changed value.
        val newList = showLines.value.toMutableList()
        newList[i] = true
        showLines.value = newList
        Log.d("FaceShapeTest", "显示线条 $i")
    }
    // With three lines, completion is set after 4 × 500 = 2000 ms.
    delay(500)
    isAnimationComplete.value = true

    // 使用 Log.d 打印当前的 foldLevel 值
    Log.d("FacialFolding", "显示 ${foldLevel.value ?: "未定义"}" )
    // 根据实际的折数更新选中项
    when (foldLevel.value) {
        "1" -> updateSelection(selectedIndex, isFinished, 1)
        "2" -> updateSelection(selectedIndex, isFinished, 2)
        "3" -> updateSelection(selectedIndex, isFinished, 3)
        "4" -> updateSelection(selectedIndex, isFinished, 4)
        "5" -> updateSelection(selectedIndex, isFinished, 5)
    }
    // Fold levels other than 1 to 5, including null, skip updateSelection.
    Log.d("FaceShapeTest", "所有动画完成")
}
