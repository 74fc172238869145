package com.zenvavio.cam.Utils.help

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * [HairstyleClickAction] 类处理发型点击操作
 */
internal class HairstyleClickAction(
    private val selectedHairstyleID: MutableState<Int?>,
    private val hairstyle: Hairstyle,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val onHairstyleSelected: (Bitmap, String) -> Unit // 回调函数接受 Bitmap 和 String
) : () -> Unit {

    /**
     * The ID is set before the load is launched, so the selection shows before any bitmap arrives.
     * Each click starts its own load; only the load of the hairstyle still selected is applied.
     */
    override fun invoke() {
        // 更新选中的发型 ID
        selectedHairstyleID.value = hairstyle.id

        // 启动一个协程在 IO 线程中加载位图
        coroutineScope.launch(Dispatchers.IO) {
            // Ties the result to this click's hairstyle, not to whatever is selected later.
            val callback = HairstyleBitmapCallback(onHairstyleSelected, hairstyle) // 创建回调对象
            // A bitmap that arrives after another hairstyle was tapped is dropped.
            loadBitmap(context, hairstyle.downloadUrl0) { if (selectedHairstyleID.value == hairstyle.id) callback(it) } // 调用 loadBitmap
        }
    }
}

fun selectHairstyle(
    hairstyle: Hairstyle,
    selectedHairstyleID: MutableState<Int?>,
    coroutineScope: CoroutineScope,
    context: Context,
    onHairstyleSelected: (Bitmap, String) -> Unit
) = HairstyleClickAction(selectedHairstyleID, hairstyle, coroutineScope, context, onHairstyleSelected).invoke()
