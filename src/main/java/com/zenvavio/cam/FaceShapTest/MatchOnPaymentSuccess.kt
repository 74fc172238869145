/*
 * Runs after a successful payment and is launched from the payment callback's success path. It
 * loads hairstyle data through the manager instance, then opens the hair editor or shows a failure
 * toast.
 */
package com.zenvavio.cam.FaceShapTest

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.zenvavio.cam.Activity.HairEditorActivity

/**
 * 支付成功后匹配发型并跳转
 */
suspend fun matchOnPaymentSuccess(context: Context) {
    // 使用FaceMatchHairstylesManagerNew加载发型配置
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
