/*
 * Keeps a list of recommended hairstyles as a JSON array in the app's internal files directory,
 * with one file per language code and gender. Every read and write rebuilds the file name through
 * getCurrentJsonFile, so a change of language or gender moves all operations to a different file.
 * Adding and removing read the whole list, change it in memory and rewrite the file. Failures are
 * logged and become an empty list or a skipped write rather than exceptions.
 */
package com.zenvavio.cam.FaceShapTest

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

object HairstyleMatchManager {
    private const val HAIRSTYLES_KEY = "hairstyles"
    fun getCurrentJsonFile(context: Context):String{
        val continent = UserCurrentInformation.languageCode()
        val currentGender = UserCurrentInformation.getUserGender(context)
        // A missing gender counts as Female; any other stored value, not only a male one, selects
        // the Gentleman file.
        val thisGender = if (currentGender==null|| currentGender=="Female") "Female" else "Gentleman"
        var jsonFileName = ""
        if (thisGender == "Female")
            jsonFileName = "xxx_recommend_latest_lady_hairstyles.json"
        else
            jsonFileName = "xxx_recommend_latest_gentelman_hairstyles.json"
        // Replaces the placeholder prefix with the language code, so a code of "en" gives
        // "en_recommend_latest_lady_hairstyles.json".
        jsonFileName = jsonFileName.replace("xxx", continent)
        return jsonFileName
    }
    fun getHairstyles(context: Context): List<HairstyleReCommendItem> {
        val filePath = getFilePath(context)

        if (!File(filePath).exists()) {
            // The new file is zero bytes; Gson returns null for empty input, and the elvis turns
            // that into an empty list.
            createEmptyFile(context, filePath)
        }

        return try {
            val fileContent = File(filePath).readText()
            Gson().fromJson(fileContent, object : TypeToken<List<HairstyleReCommendItem>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            Log.e("HairstyleMatchManager", "Error reading file: ${e.message}")
            emptyList()
        }
    }

    private fun saveHairstyles(context: Context, hairstyles: List<HairstyleReCommendItem>) {
        val filePath = getFilePath(context)
        try {
            val json = Gson().toJson(hairstyles)
            val file = File(filePath)

            // Opening the stream truncates the file, so each save replaces the whole list; the
            // nested use blocks close the writer and then the stream.
            val fileOutputStream = FileOutputStream(file)
            fileOutputStream.use { stream ->
                OutputStreamWriter(stream).use { writer ->
                    writer.write(json)
                }
            }
        } catch (e: Exception) {
            Log.e("HairstyleMatchManager", "Error saving file: ${e.message}")
        }
    }
    private fun getFilePath(context: Context): String {
        val jsonFileName =  getCurrentJsonFile(context)
        return File(context.filesDir, jsonFileName).path
    }

    private fun createEmptyFile(context: Context, filePath: String) {
        try {
            val file = File(filePath)
            if (!file.exists()) {
                file.createNewFile()
                Log.d("HairstyleMatchManager", "Created empty JSON file: $filePath")
            }
        } catch (e: Exception) {
            Log.e("HairstyleMatchManager", "Error creating empty file: ${e.message}")
        }
    }
    /**
     * True when the file holds at least one hairstyle; "[]" written by removeAllHairstyles gives false.
     */
    fun isHasRecommendHairstyle(context: Context):Boolean{
        val jsonFile =  File(getFilePath(context))
        if (!jsonFile.exists())
            return false
        // Catches the zero-byte file left by getHairstyles without parsing it.
        if (jsonFile.length() <= 0)
            return false
        return getHairstyles(context).isNotEmpty()
    }
    /**
     * There is no duplicate check, so adding an item twice stores it twice.
     */
    fun addHairstyle(context: Context, item: HairstyleReCommendItem) {
        val currentList = getHairstyles(context).toMutableList()
        currentList.add(item)
        saveHairstyles(context, currentList)
    }

    fun removeHairstyle(context: Context, item: HairstyleReCommendItem) {
        val currentList = getHairstyles(context).toMutableList()
        // Matches on id only, so every stored entry sharing that id is removed.
        currentList.removeAll { it.id == item.id }
        saveHairstyles(context, currentList)
    }

    fun removeAllHairstyles(context: Context) {
        // Writes an empty JSON array instead of deleting the file.
        saveHairstyles(context, emptyList())
    }
}
