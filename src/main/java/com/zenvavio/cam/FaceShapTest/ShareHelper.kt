package com.zenvavio.cam.FaceShapTest

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

object ShareHelper {
    /**
     * Draws the window that holds view into a bitmap, saves it as a PNG in the cache folder and
     * offers it to other apps through the system share sheet.
     */
    fun captureAndShareScreenshot(context: Context, view: View) {
        val root = view.rootView
        if (root.width <= 0 || root.height <= 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        try {
            val file = File(File(context.cacheDir, "screenshots").apply { mkdirs() }, "screenshot_${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, "截屏分享"))
        } catch (e: Exception) {
            Toast.makeText(context, "截屏分享失败", Toast.LENGTH_SHORT).show()
        }
    }
}
