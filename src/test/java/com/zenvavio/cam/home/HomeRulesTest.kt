/*
 * Checks the region rules of LanguageRegionManager for several device locales, set per test by
 * qualifiers, and the order and removal rules of FavoritesManager. The boolean passed to the
 * constructor and to updateRegion picks east (true) or west (false). getItems then returns that
 * region's category files in a fixed order, with covers under HairImageServer.BASE_URL.
 */
package com.zenvavio.cam.home

import com.zenvavio.cam.Manager.FavoritesManager
import com.zenvavio.cam.Manager.LanguageRegionManager.LanguageRegionManager
import com.zenvavio.cam.Model.HairItemModel.Hair
import com.zenvavio.cam.Model.HairItemModel.HairItemModel
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import com.zenvavio.cam.imageserver.HairImageServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class HomeRulesTest {
    /**
     * The category file names in display order.
     */
    private fun files(manager: LanguageRegionManager) = manager.getItems().map { it.jsonFileName }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun asianPhoneReadsItsLanguageForEastAndEnglishForWest() {
        val manager = LanguageRegionManager(app, true)
        val east = manager.getItems()
        assertEquals("zh-Hans_latest_lady_hairstyles.json", east.first().jsonFileName)
        assertEquals("zh-Hans_rank_asian_hairstyles.json", east.last().jsonFileName)
        // The cover is the file's first download_url0, from the Asian folder.
        assertTrue(east.first().item.coverImage.startsWith(HairImageServer.BASE_URL + "Asian/zh-Hans_latest_lady/"))
        manager.updateRegion(false)
        // For a Chinese phone the west list uses the en files, and index 6 is the curl file.
        assertEquals("en_curl_hairstyles.json", files(manager)[6])
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun otherPhoneReadsAsianForEastAndItsLanguageForWest() {
        val manager = LanguageRegionManager(app, false)
        // The west list has nine categories.
        assertEquals(9, files(manager).size)
        assertEquals("en_super_short_hairstyles.json", files(manager)[2])
        manager.updateRegion(true)
        val east = manager.getItems()
        assertEquals("asian_medium_hairstyles.json", east[4].jsonFileName)
        // A non-Asian phone's east files come from the Oumei folder, with the cover taken from the
        // asian_medium subfolder.
        assertTrue(east[4].item.coverImage.startsWith(HairImageServer.BASE_URL + "Oumei/asian_medium/"))
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun germanPhoneReadsGermanFilesForWest() {
        assertEquals("de_latest_lady_hairstyles.json", files(LanguageRegionManager(app, false)).first())
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    fun japanesePhoneIsInAsia() {
        assertEquals("Asia", UserCurrentInformation.continentForIsWestEast())
    }

    @Test
    fun favouritesKeepOrderAndRemoveEveryCopyOfAnId() {
        val store = FavoritesManager.getInstance(app)
        // Empties the store first so earlier state cannot change the expected lists.
        store.getFavorites().forEach { store.removeFavorite(it) }
        fun model(id: Int) = HairItemModel(Hair(id, "a", 0, "info $id", "u", "u0", "u1", "u2"))
        store.addFavorite(model(1))
        store.addFavorite(model(2))
        store.addFavorite(model(1))
        // Duplicates are kept, in the order they were added.
        assertEquals(listOf(1, 2, 1), store.getFavorites().map { it.hair.id })
        assertEquals("info 2", store.getFavorites()[1].hair.iteminfo)
        store.removeFavorite(model(1))
        // A freshly built model(1) removes both stored copies and leaves 2 in place.
        assertEquals(listOf(2), store.getFavorites().map { it.hair.id })
    }
}
