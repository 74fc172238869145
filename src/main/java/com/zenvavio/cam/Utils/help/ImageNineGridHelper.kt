/*
 * Saves bitmaps either singly into the shared Pictures collection through MediaStore, or as a
 * numbered group of PNG files under an img_group folder in the app's external Documents directory.
 * Each group save makes a fresh img_folderN directory, where N starts from the count of existing
 * groups. The listing and loading methods read that same root back. Save results go to an
 * onComplete callback on the calling thread: the written file or folder, or null on failure. Files
 * from a group can later be decoded and handed one by one to MediaStoreUtils.
 */
package com.zenvavio.cam.Utils.help

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

object ImageNineGridHelper {

    private const val IMG_GROUP_FOLDER_NAME = "img_group"

    // 获取图片组根目录（应用专属外部存储）
    private fun getImgGroupDirectory(context: Context): File {
        val externalStorage = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        return File(externalStorage, IMG_GROUP_FOLDER_NAME)
    }

    // 保存图片到相册
    fun saveToAlbum(context: Context, image: Bitmap, onComplete: (File?) -> Unit) {
        val contentValues = ContentValues().apply {
            // The timestamp in milliseconds keeps the names of saves made at different moments
            // apart.
            put(MediaStore.MediaColumns.DISPLAY_NAME, "image_${System.currentTimeMillis()}.jpg")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + "/YourAlbum"
            )
        }

        val resolver = context.contentResolver
        // A null row from insert is reported to the caller as null, and nothing is written.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

        if (uri != null) {
            try {
                resolver.openOutputStream(uri).use { outputStream ->
                    if (outputStream != null) {
                        image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                        // The content URI names no file; the store reports where it wrote the image.
                        onComplete(resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                            ?.use { if (it.moveToFirst()) File(it.getString(0)) else null })
                    } else {
                        onComplete(null)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                onComplete(null)
            }
        } else {
            onComplete(null)
        }
    }

    // 保存图片组
    fun saveCurrentImageList(context: Context, images: List<Bitmap>, onComplete: (File?) -> Unit) {
        val targetDirectory = getImgGroupDirectory(context)

        if (!targetDirectory.exists() && !targetDirectory.mkdirs()) {
            Log.e("ImageNineGridHelper", "Failed to create img_group directory")
            onComplete(null)
            return
        }

        val allFolders = getAllImageGroupPaths(context)
        // With three groups already present, folderCount is 4, so img_folder4 is tried first.
        val folderCount = allFolders.size + 1

        var saveFolder = File(targetDirectory, "img_folder$folderCount")
        var retryCount = 1
        // If that name is taken, the loop probes img_folder5, then img_folder6 and so on until one
        // is free. This covers counts thrown off by deleted groups.
        while (saveFolder.exists()) {
            saveFolder = File(targetDirectory, "img_folder${folderCount + retryCount}")
            retryCount++
        }

        val mkdirSuccess = saveFolder.mkdirs()
        if (!mkdirSuccess) {
            Log.e("ImageNineGridHelper", "Failed to create folder: ${saveFolder.name}")
            onComplete(null)
            return
        }

        try {
            images.forEachIndexed { index, image ->
                val imageFile = File(saveFolder, "image${index + 1}.png")
                imageFile.outputStream().use { out ->
                    image.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
            }
            // The folder is reported only after every bitmap is written. An IOException partway
            // through leaves the earlier files on disk and reports null.
            onComplete(saveFolder)
        } catch (e: IOException) {
            Log.e("ImageNineGridHelper", "Error saving images: ${e.message}")
            onComplete(null)
        }
    }

    // 获取所有预览组（img_folder*）
    fun getAllImageGroupPaths(context: Context): List<File> {
        val rootFolder = getImgGroupDirectory(context)
        if (!rootFolder.exists()) return emptyList()

        val result = rootFolder.listFiles { file ->
            file.isDirectory && file.name.startsWith("img_folder")
        }?.toList() ?: emptyList()

        // Names are compared as text, not by their numeric suffix.
        return result.sortedBy { it.name }
    }

    // 加载某组中的所有 png 图片（按文件名中的数字排序）
    fun loadImagePaths(context: Context, folderName: String): List<File> {
        val folder = File(getImgGroupDirectory(context), folderName)
        if (!folder.exists() || !folder.isDirectory) return emptyList()

        val pngFiles = folder.listFiles { file ->
            file.isFile && file.extension.equals("png", ignoreCase = true)
        }?.toList() ?: emptyList()

        // The first run of digits in the name is the key, so image12.png sorts as 12. Names
        // without digits sort as 0.
        return pngFiles.sortedBy { file ->
            Regex("\\d+").find(file.name)?.value?.toIntOrNull() ?: 0
        }
    }

    // 将图片保存到相册
    @Throws(FileNotFoundException::class)
    fun saveFolderImagesToGallery(context: Context, imageFiles: List<File>) {
        for (file in imageFiles) {
            // decodeFile gives null for files it cannot read. Such files are logged and skipped,
            // and the loop goes on with the rest.
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            if (bitmap != null) {
                MediaStoreUtils.saveImageToGallery(context, bitmap, file.name)
            } else {
                Log.e("ImageNineGridHelper", "Failed to load image: ${file.absolutePath}")
            }
        }
    }
}
