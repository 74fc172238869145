/*
 * Builds the nine hairstyle category entries shown in a lazy list, choosing which JSON files to
 * read from the isEast flag plus the continent and language code reported by
 * UserCurrentInformation. getItems sends control to createAsiaItems or createOtherItems. Each of
 * these builds entries with indices 0 to 8 through createItemWithFile, which asks
 * loadFirstImageUrl for a cover URL from that file. languageItems passes the resulting list to
 * LazyListScope.items, and each entry becomes one ProjectItemView. Nothing is cached, so every
 * call to getItems reads the files again and creates new ids.
 */
package com.zenvavio.cam.Manager.LanguageRegionManager

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation.NavController
import com.zenvavio.cam.Manager.ImageLoader.loadFirstImageUrl
import com.zenvavio.cam.R
import com.zenvavio.cam.SubViews.SubView.HomeSubViews.ProjectItemView
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import java.util.UUID

class LanguageRegionManager(private val context: Context, isEast: Boolean) {
    // Snapshot state, so the list that languageItems builds inside a LazyColumn is rebuilt when
    // the region changes.
    var isEast by mutableStateOf(isEast)

    /**
     * Writing the snapshot state is what triggers the rebuild; the new region takes effect in the
     * next recomposition that reads isEast, not at this call.
     */
    fun updateRegion(isEast: Boolean) {
        this.isEast = isEast

    }

    /**
     * One ProjectItemView card per item of the current region; a card opens that item's JSON
     * file.
     */
    fun languageItems(scope: LazyListScope, navController: NavController) {
        // getItems runs each time this builder runs, so every pass reloads cover URLs and mints
        // new UUIDs; items is given no key, so list position identifies each card.
        scope.items(getItems()) { itemWithFile ->
            ProjectItemView(itemWithFile.item, itemWithFile.jsonFileName, itemWithFile, navController)
        }
    }

    /**
     * The prefix follows four cases: isEast with continent "Asia" uses the language code (a code
     * of "ja" gives "ja_short_hairstyles.json"), isEast otherwise uses "asian", not isEast with
     * continent "Asia" uses "en", and not isEast otherwise uses the language code.
     */
    fun getItems(): List<ItemWithFile> {
        // The string only feeds the when below, where true goes to the Asia list and false to the
        // other list.
        val region = if (isEast) "Asia" else "Other"

        return when (region) {
            "Asia" -> createAsiaItems(context)
            else -> createOtherItems()
        }
    }

    /**
     * Called with the class's own context, so this parameter and the field refer to the same
     * object.
     */
    private fun createAsiaItems(context: Context): List<ItemWithFile> {
        // The local language code is used only when the device's continent is Asia; other users
        // viewing the eastern list get the shared "asian" files.
        val filePrefix = if(UserCurrentInformation.continentForIsWestEast()=="Asia") UserCurrentInformation.languageCode() else "asian"
        // The Other list uses the same nine suffixes, string resources and indices in the same
        // order, so a category added or reordered here must be changed there too, or index and
        // content will drift apart.
        return listOf(
            createItemWithFile(
                "${filePrefix}_latest_lady_hairstyles.json",
                context.getString(R.string.home_hairtitle_woman),
                context.getString(R.string.home_haircontext_woman),
                0
            ),
            createItemWithFile(
                "${filePrefix}_latest_gentelman_hairstyles.json",
                context.getString(R.string.home_hairtitle_man),
                context.getString(R.string.home_haircontext_man),
                1
            ),
            createItemWithFile(
                "${filePrefix}_super_short_hairstyles.json",
                context.getString(R.string.home_hairtitle_super),
                context.getString(R.string.home_haircontext_super),
                2
            ),
            createItemWithFile(
                "${filePrefix}_short_hairstyles.json",
                context.getString(R.string.home_hairtitle_short),
                context.getString(R.string.home_haircontext_short),
                3
            ),
            createItemWithFile(
                "${filePrefix}_medium_hairstyles.json",
                context.getString(R.string.home_hairtitle_medium),
                context.getString(R.string.home_haircontext_medium),
                4
            ),
            createItemWithFile(
                "${filePrefix}_long_hairstyles.json",
                context.getString(R.string.home_hairtitle_long),
                context.getString(R.string.home_haircontext_long),
                5
            ),
            createItemWithFile(
                "${filePrefix}_curl_hairstyles.json",
                context.getString(R.string.home_hairtitle_curl),
                context.getString(R.string.home_haircontext_curl),
                6
            ),
            createItemWithFile(
                "${filePrefix}_rank_usa_hairstyles.json",
                context.getString(R.string.home_hairtitle_west),
                context.getString(R.string.home_haircontext_west),
                7
            ),
            createItemWithFile(
                "${filePrefix}_rank_asian_hairstyles.json",
                context.getString(R.string.home_hairtitle_east),
                context.getString(R.string.home_haircontext_east),
                8
            )
        )
    }

    /**
     * Builds the same nine entries as createAsiaItems and differs only in the file prefix.
     */
    private fun createOtherItems(): List<ItemWithFile> {
        // Users on the Asian continent viewing the western list get the "en" files, while everyone
        // else gets files named by their own language code.
        val filePrefix = if(UserCurrentInformation.continentForIsWestEast()=="Asia") "en" else UserCurrentInformation.languageCode()
        return listOf(
            createItemWithFile(
                "${filePrefix}_latest_lady_hairstyles.json",
                context.getString(R.string.home_hairtitle_woman),
                context.getString(R.string.home_haircontext_woman),
                0
            ),
            createItemWithFile(
                "${filePrefix}_latest_gentelman_hairstyles.json",
                context.getString(R.string.home_hairtitle_man),
                context.getString(R.string.home_haircontext_man),
                1
            ),
            createItemWithFile(
                "${filePrefix}_super_short_hairstyles.json",
                context.getString(R.string.home_hairtitle_super),
                context.getString(R.string.home_haircontext_super),
                2
            ),
            createItemWithFile(
                "${filePrefix}_short_hairstyles.json",
                context.getString(R.string.home_hairtitle_short),
                context.getString(R.string.home_haircontext_short),
                3
            ),
            createItemWithFile(
                "${filePrefix}_medium_hairstyles.json",
                context.getString(R.string.home_hairtitle_medium),
                context.getString(R.string.home_haircontext_medium),
                4
            ),
            createItemWithFile(
                "${filePrefix}_long_hairstyles.json",
                context.getString(R.string.home_hairtitle_long),
                context.getString(R.string.home_haircontext_long),
                5
            ),
            createItemWithFile(
                "${filePrefix}_curl_hairstyles.json",
                context.getString(R.string.home_hairtitle_curl),
                context.getString(R.string.home_haircontext_curl),
                6
            ),
            createItemWithFile(
                "${filePrefix}_rank_usa_hairstyles.json",
                context.getString(R.string.home_hairtitle_west),
                context.getString(R.string.home_haircontext_west),
                7
            ),
            createItemWithFile(
                "${filePrefix}_rank_asian_hairstyles.json",
                context.getString(R.string.home_hairtitle_east),
                context.getString(R.string.home_haircontext_east),
                8
            )
        )
    }


    /**
     * Always returns an entry: if no URL is found, the cover falls back to the literal
     * "defaultImage", while jsonFileName keeps the requested name either way.
     */
    private fun createItemWithFile(
        fileName: String,
        titleName: String,
        hairType: String,
        index: Int
    ): ItemWithFile {
        // 从 JSON 文件中读取第一张图片 URL，没有则使用默认值
        val imageUrl = loadFirstImageUrl(context, fileName) ?: "defaultImage"

        // A fresh random UUID on every call means two builds of the same file never produce equal
        // Item or ItemWithFile values.
        return ItemWithFile(
            item = Item(
                id = UUID.randomUUID(),
                coverImage = imageUrl,  // 使用读取到的图片 URL
                titleName = titleName,
                hairType = hairType,
                index = index
            ),
            jsonFileName = fileName
        )
    }



}
