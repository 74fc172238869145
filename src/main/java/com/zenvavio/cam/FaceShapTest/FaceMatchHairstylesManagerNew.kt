/*
 * Picks a hairstyle JSON asset by region, gender and language, parses it into Photo records, and
 * replaces the stored recommendation set with up to nine random entries. One app-wide instance is
 * created lazily through getInstance and holds the application context. loadJsonData runs the
 * chain in order: path selection, asset read, Gson parse, then distribution through
 * HairstyleMatchManager. A missing asset, a parse error or a failed add ends in false.
 * getMatchHairstyles reads back whatever HairstyleMatchManager currently holds.
 */
package com.zenvavio.cam.FaceShapTest

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenvavio.cam.Manager.ImageLoader.Photo
import com.zenvavio.cam.Utils.help.UserCurrentInformation

class FaceMatchHairstylesManagerNew private constructor(private val context: Context) {

    private val gson = Gson()
    val loadedImages: MutableList<Bitmap> = mutableListOf()



    companion object {
        @Volatile
        private var instance: FaceMatchHairstylesManagerNew? = null



        // The second null check inside synchronized stops two racing threads from each building an
        // instance. Keeping applicationContext means the singleton never holds on to an Activity.
        fun getInstance(appContext: Context): FaceMatchHairstylesManagerNew {
            return instance ?: synchronized(this) {
                instance ?: FaceMatchHairstylesManagerNew(appContext.applicationContext).also {
                    instance = it
                }
            }
        }

    }




    private fun getCurrentJsonFile(): String {
        val language = UserCurrentInformation.languageCode()
        // A missing gender counts as "Female"; any other value selects the gentleman file. "xxx"
        // is replaced by the languageCode value.
        val sex = UserCurrentInformation.getUserGender(context) ?: "Female"
        return if (sex == "Female") {
            "xxx_latest_lady_hairstyles.json"
        } else {
            "xxx_latest_gentelman_hairstyles.json"
        }.replace("xxx", language)
    }

    /**
     * Only the exact value "Asia" selects the Asian folder; every other value goes to Oumei.
     * Example: Asia, language "en", female gives
     * "HairstyleJsonFiles/Asian/en_latest_lady_hairstyles.json".
     */
    private fun getFilePath(): String {
        return if (UserCurrentInformation.continentForIsWestEast() == "Asia") {
            "HairstyleJsonFiles/Asian/${getCurrentJsonFile() }"
        } else {
            "HairstyleJsonFiles/Oumei/${getCurrentJsonFile() }"
        }
    }

    suspend fun loadJsonData(): Boolean {
        //加载json并且复制卡片去里面
        val jsonString  = loadJsonFromAssets(getFilePath()) ?: return false
        val photos = parsePhotosFromJson(jsonString)
        return distributeCards(photos)
    }

    /**
     * Any exception, such as a missing asset, yields null, which loadJsonData turns into false.
     */
    private fun loadJsonFromAssets(fileName: String): String? {
        return try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Malformed JSON is logged and gives an empty list, so distributeCards then returns false.
     */
    fun parsePhotosFromJson(jsonString: String): List<Photo> {
        val gson = Gson()
        val photos = mutableListOf<Photo>()
        try {
            val listType = object : TypeToken<List<Photo>>() {}.type
            val photoList: List<Photo> = gson.fromJson(jsonString, listType)
            photos.addAll(photoList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return photos
    }

    private suspend fun distributeCards(photos: List<Photo>): Boolean {
        // Returning before the clear keeps the previously stored hairstyles when nothing was
        // parsed.
        if (photos.isEmpty()) return false
        // From 20 photos this picks 9 random distinct ones; with fewer than 9, all are kept in
        // shuffled order.
        val shuffledPhotos = photos.shuffled().take(9)
        HairstyleMatchManager.removeAllHairstyles(context)
        shuffledPhotos.forEachIndexed { _, photo ->
            try {
                val hairstyleItem = HairstyleReCommendItem(
                    id = photo.id,
                    author = photo.author,
                    iteminfo = photo.iteminfo,
                    download_url = photo.download_url,
                    download_url0 = photo.download_url0,
                    download_url1 = photo.download_url1,
                    download_url2 = photo.download_url2
                )
                HairstyleMatchManager.addHairstyle(context, hairstyleItem)
            } catch (e: Exception) {
                Log.e("HairstyleMatchManager", "Failed to add hairstyle item: ${e.message}")
                // This return leaves distributeCards itself and skips the remaining photos. Items
                // already added after the clear stay stored.
                return false
            }
        }
        return true
    }


    fun getMatchHairstyles() : MutableList<HairstyleReCommendItem> {
         return HairstyleMatchManager.getHairstyles(context).toMutableList()
    }

}
