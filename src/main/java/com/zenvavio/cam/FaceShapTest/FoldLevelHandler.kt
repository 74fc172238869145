package com.zenvavio.cam.FaceShapTest

import androidx.compose.runtime.MutableState

/**
 * 创建处理折数回调的函数。
 * 回调收到是否正在绘制的状态和检测到的折数，并分别写入 isDrawing 和 foldLevel。
 */
fun onFoldLevelSet(
    foldLevel: MutableState<String?>,
    isDrawing: MutableState<Boolean>
): (Boolean, String) -> Unit = { isDrawingParam, newFoldLevel ->
    // 更新检测到的折数
    foldLevel.value = newFoldLevel
    // 同步绘制状态
    isDrawing.value = isDrawingParam
}
