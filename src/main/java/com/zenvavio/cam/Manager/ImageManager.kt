/*
 * Saves bitmaps as 512x512 JPEGs in the app's external files directory and records their absolute
 * paths, one per line, in ImagePaths.txt in the same directory. That text file is the index that
 * every load and delete reads: saveImage appends a line, the delete methods remove lines, and the
 * "latest" image is the last line. Each call rereads the index from disk, and no list is kept in
 * memory.
 */
package com.zenvavio.cam.Manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageManager private constructor(private val context: Context) {

    companion object {
        @Volatile private var instance: ImageManager? = null
        fun getInstance(context: Context): ImageManager =
            instance ?: synchronized(this) {
                instance ?: ImageManager(context).also { instance = it }
            }
    }

    private val documentsDirectory: File
        get() = context.getExternalFilesDir(null) ?: File("")  // App-specific external files directory

    private val imagePathsFile: File
        get() = File(documentsDirectory, "ImagePaths.txt")

    // Save a 512x512 JPEG copy of the image and record its path
    fun saveImage(image: Bitmap): String? {
        // Non-square images are stretched, not cropped. For example, 1024x768 is scaled by 0.5
        // across and about 0.67 down.
        val resizedImage = Bitmap.createScaledBitmap(image, 512, 512, false)
        // Milliseconds, so two saves in the same second write two files.
        val timestamp = System.currentTimeMillis()
        val filename = "image_$timestamp.jpg"
        val file = File(documentsDirectory, filename)

        return try {
            FileOutputStream(file).use { out ->
                resizedImage.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            // A path is indexed only after the stream has been written without an IOException. If
            // the write throws, null is returned and nothing is recorded.
            saveImagePath(file.absolutePath)
            file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    // Load the latest saved image
    fun loadLatestImage(): Bitmap? {
        val imagePaths = loadImagePaths()
        // If the last indexed file no longer exists, this returns null and does not fall back to
        // older entries.
        val lastImagePath = imagePaths.lastOrNull() ?: return null
        val file = File(lastImagePath)
        return if (file.exists()) BitmapFactory.decodeFile(lastImagePath) else null
    }

    // Load all saved images
    fun loadAllImages(): List<Bitmap> {
        val images = mutableListOf<Bitmap>()
        val imagePaths = loadImagePaths()

        for (imagePath in imagePaths) {
            // Entries that fail to decode are skipped here but stay in the index.
            val bitmap = BitmapFactory.decodeFile(imagePath)
            if (bitmap != null) images.add(bitmap)
        }
        return images
    }

    // Load all image paths
    fun loadAllImagesPath(): List<String> {
        return if (imagePathsFile.exists()) imagePathsFile.readLines() else emptyList()
    }

    // Delete all saved images
    fun deleteAllImages() {
        val imagePaths = loadImagePaths()
        for (imagePath in imagePaths) {
            try {
                File(imagePath).delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The index is removed even if some deletions failed, so those files are left on disk
        // unlisted.
        deleteImagePaths()
    }

    // Delete a specific image
    fun deleteImage(imagePath: String): Boolean {
        val file = File(imagePath)
        // If the file isn't on disk, this returns false and leaves any matching index line in
        // place.
        if (file.exists() && file.delete()) {
            val imagePaths = loadImagePaths().filter { it != imagePath }
            saveImagePaths(imagePaths)
            return true
        }
        return false
    }

    // Save a single image path to the file
    private fun saveImagePath(path: String) {
        val imagePaths = loadImagePaths().toMutableList()
        imagePaths.add(path)
        saveImagePaths(imagePaths)
    }

    // Load paths from the file
    private fun loadImagePaths(): List<String> {
        return if (imagePathsFile.exists()) imagePathsFile.readLines() else emptyList()
    }

    // Save all paths to the file
    private fun saveImagePaths(paths: List<String>) {
        try {
            // The lines are joined without a trailing newline, so readLines returns the same list,
            // and an empty list reads back as empty.
            imagePathsFile.writeText(paths.joinToString("\n"))
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun deleteImagePaths() {
        if (imagePathsFile.exists()) {
            imagePathsFile.delete()
        }
    }
}
