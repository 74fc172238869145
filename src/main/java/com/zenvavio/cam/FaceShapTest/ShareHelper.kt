package com.zenvavio.cam.FaceShapTest

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Toast
import com.zenvavio.cam.sharetest.normal_share.ShareBean
import com.zenvavio.cam.sharetest.normal_share.ShareUtils

object ShareHelper {
    /**
     * Draws the window that holds view into a bitmap and offers it to other apps through the
     * system share sheet (ShareUtils saves it as a PNG in the cache folder).
     */
    fun captureAndShareScreenshot(context: Context, view: View) {
        val root = view.rootView
        val activity = context as? Activity ?: return
        if (root.width <= 0 || root.height <= 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        try {
            ShareUtils.init(activity, ShareBean().apply { shareBitmap = bitmap }, false, "截屏分享").share()
        } catch (e: Exception) {
            Toast.makeText(context, "截屏分享失败", Toast.LENGTH_SHORT).show()
        }
    }
}
