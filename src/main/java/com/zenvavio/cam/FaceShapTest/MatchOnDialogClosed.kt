/*
 * Runs when the payment dialog is closed. It loads hairstyle data through the manager, then opens
 * the hair editor on success or shows a failure toast.
 */
package com.zenvavio.cam.FaceShapTest

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.zenvavio.cam.Activity.HairEditorActivity

/**
 * 弹窗关闭后匹配推荐发型
 */
suspend fun matchOnDialogClosed(context: Context) {
    val manager = FaceMatchHairstylesManagerNew.getInstance(context)
    val success = manager.loadJsonData()
    
    if (success) {
        // 启动发型编辑页面
        val intent = Intent(context, HairEditorActivity::class.java)
        context.startActivity(intent)
    } else {
        Toast.makeText(context, "发型匹配失败", Toast.LENGTH_SHORT).show()
    }
}
