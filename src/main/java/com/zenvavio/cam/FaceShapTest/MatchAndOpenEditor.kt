/*
 * Loads hairstyle data through the manager returned by getInstance. If loading succeeds it opens
 * the hair editor; otherwise it shows a failure toast.
 */
package com.zenvavio.cam.FaceShapTest

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.zenvavio.cam.Activity.HairEditorActivity

/**
 * 匹配发型并打开编辑器
 */
suspend fun matchAndOpenEditor(context: Context) {
    val manager = FaceMatchHairstylesManagerNew.getInstance(context)
    val success = manager.loadJsonData()
    
    // Only the Boolean from loadJsonData decides the branch, and the Intent carries no extras.
    if (success) {
        // 启动发型编辑页面
        val intent = Intent(context, HairEditorActivity::class.java)
        context.startActivity(intent)
    } else {
        Toast.makeText(context, "发型匹配失败", Toast.LENGTH_SHORT).show()
    }
}
