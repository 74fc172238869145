/*
 * Keeps favorite HairItemModel entries as one Gson JSON array in a private SharedPreferences file,
 * and both the file name and the entry key are "favorites". Each add or remove reads the whole
 * list, edits a copy and writes it back, so nothing is cached between calls. getInstance returns
 * one shared instance per process.
 */
package com.zenvavio.cam.Manager

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenvavio.cam.Model.HairItemModel.HairItemModel

class FavoritesManager private constructor(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences(FAVORITES_KEY, Context.MODE_PRIVATE)
    private val gson = Gson()

    companion object {
        @Volatile
        private var instance: FavoritesManager? = null
        private const val FAVORITES_KEY = "favorites"

        fun getInstance(context: Context): FavoritesManager {
            return instance ?: synchronized(this) {
                instance ?: FavoritesManager(context).also { instance = it }
            }
        }
    }

    fun addFavorite(item: HairItemModel) {
        val favorites = getFavorites().toMutableList()
        // Nothing checks for duplicates, so an item added twice is stored twice. removeFavorite
        // then drops every entry with that hair id.
        favorites.add(item)
        saveFavorites(favorites)
    }

    fun removeFavorite(item: HairItemModel) {
        val favorites = getFavorites().toMutableList()
        favorites.removeAll { it.hair.id == item.hair.id }
        saveFavorites(favorites)
    }

    fun getFavorites(): List<HairItemModel> {
        val json = preferences.getString(FAVORITES_KEY, null) ?: return emptyList()
        val type = object : TypeToken<List<HairItemModel>>() {}.type
        return gson.fromJson(json, type)
    }

    private fun saveFavorites(favorites: List<HairItemModel>) {
        val json = gson.toJson(favorites)
        // apply() writes to disk in the background, but the in-memory preferences update at once,
        // so the next getFavorites sees the change.
        preferences.edit().putString(FAVORITES_KEY, json).apply()
    }
}
