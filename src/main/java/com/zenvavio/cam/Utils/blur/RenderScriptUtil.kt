/*
 * Blurs bitmaps with the RenderScript intrinsic, with deprecation warnings silenced file-wide;
 * each call builds its own RenderScript context and destroys it again.
 */
@file:Suppress("DEPRECATION")

package com.zenvavio.cam.Utils.blur

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

object RenderScriptUtil {
    // 高斯模糊（API 30 及以下）：在 bitmap 上模糊后返回它；RenderScript 的半径上限为 25
    fun blur(context: Context, bitmap: Bitmap, radius: Float): Bitmap? {
        val rs = RenderScript.create(context)
        return try {
            val input = Allocation.createFromBitmap(rs, bitmap)
            val output = Allocation.createTyped(rs, input.type)
            ScriptIntrinsicBlur.create(rs, Element.U8_4(rs)).apply {
                // Out-of-range radii are clamped: 40 becomes 25 and 0 becomes 0.1.
                setRadius(radius.coerceIn(0.1f, 25f))
                setInput(input)
                forEach(output)
            }
            // The blurred pixels overwrite the caller's bitmap, which is also the return value;
            // any exception gives null instead.
            output.copyTo(bitmap)
            bitmap
        } catch (e: Exception) {
            null
        } finally {
            rs.destroy()
        }
    }
}
