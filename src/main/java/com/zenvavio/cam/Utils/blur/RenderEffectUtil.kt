/*
 * Thin wrapper that gives Android 12 and later a blur RenderEffect to set on a view or render
 * node.
 */
package com.zenvavio.cam.Utils.blur

import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import androidx.annotation.RequiresApi

object RenderEffectUtil {
    // 高斯模糊效果（API 31+）
    @RequiresApi(Build.VERSION_CODES.S)
    fun createBlurEffect(radiusX: Float, radiusY: Float, edgeTreatment: Shader.TileMode): RenderEffect? =
        RenderEffect.createBlurEffect(radiusX, radiusY, edgeTreatment)
}
