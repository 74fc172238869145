package com.zenvavio.cam.Utils.help

import android.graphics.Bitmap

/**
 * [HairstyleBitmapCallback] 类用于处理位图加载回调
 */
internal class HairstyleBitmapCallback(
    private val onHairstyleSelected: (Bitmap, String) -> Unit, // 回调函数接受 Bitmap 和 String
    private val hairstyle: Hairstyle // 保持 Hairstyle 作为参数
) : (Bitmap) -> Unit {

    /**
     * Runs on whichever thread the loader calls it from.
     */
    override fun invoke(bitmap: Bitmap) {
        onHairstyleSelected(bitmap, hairstyle.itemInfo) // 传递 Bitmap 和 itemInfo 给回调
    }
}

internal fun hairstyleCallback(
    onHairstyleSelected: (Bitmap, String) -> Unit,
    hairstyle: Hairstyle
): (Bitmap) -> Unit = HairstyleBitmapCallback(onHairstyleSelected, hairstyle)
