/*
 * Writes a bitmap into the shared image collection through the content resolver; both failure
 * points surface to the caller as FileNotFoundException.
 */
package com.zenvavio.cam.Utils.help

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import java.io.FileNotFoundException

object MediaStoreUtils {
    // 将图片以 fileName 存入系统相册（MediaStore，PNG）
    @Throws(FileNotFoundException::class)
    fun saveImageToGallery(context: Context, bitmap: Bitmap, fileName: String) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            // The row lands under the Pictures folder of shared storage; RELATIVE_PATH is a column
            // from API 29 on.
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw FileNotFoundException("MediaStore insert failed: $fileName")
        // PNG is lossless, so the quality 100 is ignored; use closes the stream even if compress
        // throws.
        resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            ?: throw FileNotFoundException("No output stream for $uri")
    }
}
