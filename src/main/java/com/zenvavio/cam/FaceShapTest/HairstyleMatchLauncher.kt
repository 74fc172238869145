/*
 * Runs the hairstyle match through the shared manager and opens the hair editor when loadJsonData
 * returns true, otherwise shows a short failure toast.
 */
package com.zenvavio.cam.FaceShapTest

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.zenvavio.cam.Activity.HairEditorActivity

// 发型匹配功能
suspend fun matchHairstylesAndOpenEditor(context: Context) {
    val matchManager = FaceMatchHairstylesManagerNew.getInstance(context)
    val isMatchSuccess = matchManager.loadJsonData()

    if (isMatchSuccess) {
        // The intent carries no extras.
        val intent = Intent(context, HairEditorActivity::class.java)
        context.startActivity(intent)
    } else {
        Toast.makeText(context, "发型匹配失败", Toast.LENGTH_SHORT).show()
    }
}
