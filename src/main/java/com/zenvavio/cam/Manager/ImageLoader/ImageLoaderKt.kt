@file:JvmName("ImageLoaderKt")

package com.zenvavio.cam.Manager.ImageLoader

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenvavio.cam.Model.HairItemModel.Hair
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import java.io.IOException

fun loadFirstImageUrl(context: Context, fileName: String): String? {
    return try {
        // Construct the asset path based on the region
        val region = if (UserCurrentInformation.continentForIsWestEast() == "Asia") "Asian" else "Oumei"
        val path = "HairstyleJsonFiles/$region/$fileName"

        // Read the JSON file from assets
        val inputStream = context.assets.open(path)
        // use closes the reader and with it the asset stream.
        val jsonString = inputStream.bufferedReader().use { it.readText() }

        // Parse JSON using Gson
        val type = object : TypeToken<List<Hair>>() {}.type
        val hairs: List<Hair> = Gson().fromJson(jsonString, type)

        // Return the first download_url0 from the list
        hairs.firstOrNull()?.download_url0
    } catch (e: IOException) {
        println("File not found: $fileName")
        null
    } catch (e: Exception) {
        println("Failed to load or decode JSON: ${e.message}")
        null
    }
}
