/*
 * Checks the home screen of a later launch on an en-US 411x891 dp device: the category cards, the
 * top-bar and bottom buttons, and the East/West switch, each judged by the Intent a tap records.
 * Every test starts from home after the splash, and Settle drains late looper work before the
 * Compose rule tears down.
 */
package com.zenvavio.cam.home

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS-w411dp-h891dp")
class HomeScreenTest {
    @get:Rule(order = 0) val compose = createEmptyComposeRule()
    @get:Rule(order = 1) val settle = Settle()

    @Before
    fun showHome() {
        launchHomeAfterOnboarding()
        // Splash first, then it moves on to home by itself.
        compose.waitUntil(5000) { compose.onAllNodesWithText("Global hairstyles").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun laterLaunchShowsHomeWithCategoryCards() {
        compose.onNodeWithText("Change hairstyle").assertExists()
        compose.onNodeWithText("Woman").assertExists()
        compose.onNodeWithText("Women's hairstyles").assertExists()
    }

    @Test
    fun topBarOpensPremiumAndAccount() {
        compose.onNodeWithContentDescription("New Style").performClick()
        // nextStarted takes recorded starts in order, so each assertion reads the start caused by
        // the tap just before it.
        assertEquals("com.zenvavio.cam.Activity.PremiumActivity", nextStarted().component!!.className)
        compose.onNodeWithContentDescription("Avatar").performClick()
        assertEquals("com.zenvavio.cam.Activity.AccountActivity", nextStarted().component!!.className)
    }

    @Test
    fun editorAndAlbumButtonsOpenEditorAndAlbum() {
        compose.onNodeWithText("Editor").performClick()
        assertEquals("com.zenvavio.cam.Activity.HairEditorActivity", nextStarted().component!!.className)
        compose.onNodeWithText("Album").performClick()
        assertEquals("com.zenvavio.cam.Activity.ThreeDAlbumActivity", nextStarted().component!!.className)
    }

    @Test
    fun regionSwitchChangesTheCardsFiles() {
        // West is preselected for an en-US phone: its cards open the "en" files.
        compose.onNodeWithText("Woman").performClick()
        // The card passes its file name as the filename extra.
        assertEquals("en_latest_lady_hairstyles.json", nextStarted().getStringExtra("filename"))

        // Excludes a clickable node that also holds the "Eastern hairstyles" text, leaving only
        // the region switch.
        compose.onNode(hasText("East") and hasClickAction() and !hasText("Eastern hairstyles")).performClick()
        compose.onNodeWithText("Woman").performClick()
        val intent = nextStarted()
        assertEquals("com.zenvavio.cam.Activity.HairListActivity", intent.component!!.className)
        assertEquals("asian_latest_lady_hairstyles.json", intent.getStringExtra("filename"))
        // The card's label travels as titleName.
        assertEquals("Woman", intent.getStringExtra("titleName"))
    }
}
