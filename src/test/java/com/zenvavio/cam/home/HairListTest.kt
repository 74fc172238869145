/*
 * Exercises the hair-list screen reached from the home "Short" card, under an en-US locale on a
 * 360x1000 dp screen. Every row of the en_short asset file must open the try-on screen with its
 * own id. A favourite made in the list must show in the home Favorites tab and disappear when its
 * heart is tapped. A local HairImageServer runs around each test, and Settle drains late looper
 * work before the Compose rule tears down.
 */
package com.zenvavio.cam.home

import android.app.Activity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.zenvavio.cam.Manager.FavoritesManager
import com.zenvavio.cam.Model.HairItemModel.HairItemModel
import com.zenvavio.cam.imageserver.HairImageServer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS-w360dp-h1000dp")
class HairListTest {
    @get:Rule(order = 0) val compose = createEmptyComposeRule()
    /**
     * Order 1 places Settle inside the Compose rule, so Settle's after() runs while the Compose
     * host still exists.
     */
    @get:Rule(order = 1) val settle = Settle()

    @Before
    fun setUp() {
        HairImageServer.start()
        val store = FavoritesManager.getInstance(app)
        // Removes whatever an earlier test stored, so counts start at zero.
        store.getFavorites().forEach { store.removeFavorite(it) }
    }

    @After
    fun tearDown() = HairImageServer.stop()

    /** From home, taps the "Short" card and opens the hair list it asked for (home is closed). */
    private fun openShortList(): ActivityScenario<Activity> {
        val home = launchHomeAfterOnboarding()
        compose.waitUntil(5000) { compose.onAllNodesWithText("Short").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Short").performClick()
        // The card only records its start. The Intent is taken here and launched as a new scenario
        // once home is closed.
        val intent = nextStarted()
        home.close()
        return ActivityScenario.launch<Activity>(intent).also {
            // Waits until rows are composed before the caller queries them.
            compose.waitUntil(5000) { compose.onAllNodesWithText("Try on").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun cardOpensListOfThatFilesHairstyles() {
        openShortList()
        val json = JSONArray(app.assets.open("HairstyleJsonFiles/Oumei/en_short_hairstyles.json").reader().readText())
        val tryOn = compose.onAllNodesWithText("Try on")
        // The count sees only rows in the semantics tree, so every row must be composed at once
        // for it to equal the file length.
        tryOn.assertCountEquals(json.length())
        for (i in 0 until json.length()) {
            tryOn[i].performClick()
            val intent = nextStarted()
            assertEquals("com.zenvavio.cam.Activity.HairTryOnActivity", intent.component!!.className)
            // Rows follow file order: the i-th button carries the i-th JSON object's id in its
            // photoViewModel extra.
            @Suppress("DEPRECATION")
            assertEquals(json.getJSONObject(i).getInt("id"), intent.getParcelableExtra<HairItemModel>("photoViewModel")!!.hair.id)
        }
    }

    @Test
    fun favouriteIsListedInFavouritesAndRemoveEmptiesIt() {
        val list = openShortList()
        // Each row's buttons: favourite first, then share.
        compose.onAllNodesWithContentDescription("Icon Description")[0].performClick()
        assertEquals(1, FavoritesManager.getInstance(app).getFavorites().size)

        // Favorites live on the home screen, so the list is closed and home is launched again.
        list.close()
        launchHomeAfterOnboarding()
        compose.waitUntil(5000) { compose.onAllNodesWithText("Favorites").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Favorites").performClick()
        compose.waitUntil(5000) { compose.onAllNodesWithText("Try on").fetchSemanticsNodes().isNotEmpty() }
        // Exactly the one favourite is listed.
        compose.onAllNodesWithText("Try on").assertCountEquals(1)

        // The red heart: the one button with neither text nor a description.
        val isButton = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
        compose.onNode(isButton and hasClickAction() and !hasText("Try on") and !hasContentDescription("back")).performClick()
        compose.onNodeWithText("No favorites yet").assertExists()
        compose.onAllNodesWithText("Try on").assertCountEquals(0)
        // Removal reaches the store, not just the screen.
        assertEquals(0, FavoritesManager.getInstance(app).getFavorites().size)
    }
}
