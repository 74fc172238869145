/*
 * Checks the hair editor under Robolectric against the local image server, which each test starts
 * and stops. editAndTap saves a photo, opens the editor, taps a hairstyle and waits out the
 * conversion; the tests then count distinct screen pictures and watch for the purchase sheet. The
 * other tests put single composables, the animation player, the pose menu and the review popup, on
 * a bare activity through showContent.
 */
package com.zenvavio.cam.editor

import android.app.Activity
import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.unit.dp
import com.zenvavio.cam.Model.HairEditorViewModel.HairEditorViewModel
import com.zenvavio.cam.Utils.help.HairstylePoseItem
import com.zenvavio.cam.Utils.help.InAppAnimationPlayer
import com.zenvavio.cam.Utils.help.PopupStartReview
import com.zenvavio.cam.Utils.help.PoseListMenuView
import com.zenvavio.cam.login.util.SharedSqlite
import org.robolectric.shadows.ShadowMediaPlayer
import java.text.SimpleDateFormat
import java.util.Date
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.performClick
import com.zenvavio.cam.Activity.HairEditorActivity
import com.zenvavio.cam.imageserver.HairImageServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rUS-w411dp-h891dp-xxhdpi")
class HairEditorTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = HairImageServer.start()
    @After fun tearDown() = HairImageServer.stop()

    /** Opens the editor on the saved photo and taps the first hairstyle of the "Woman" tab (en_latest_lady). */
    private fun editAndTap(withSubject: Boolean): Activity {
        savePhoto(withSubject)
        lateinit var editor: Activity
        ActivityScenario.launch(HairEditorActivity::class.java).onActivity { editor = it }
        // Waits up to 10 s for the hairstyle list to load; [0] takes the first of what may be
        // several matching nodes.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Studio A").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Studio A")[0].performClick()
        // Waits for the loading popup to appear and then to go, up to 70 s in all.
        compose.waitForConversion()
        return editor
    }

    @Test
    fun tappedHairstylePlaysLimitedThenOpensPurchaseSheet() {
        val editor = editAndTap(withSubject = true)
        // framesShown takes 4 steps of 800 ms and counts distinct screen hashes, so more than one
        // means the picture changed.
        assertTrue("the frames change as they play", compose.framesShown(editor) > 1)
        assertFalse(purchaseSheetShown())
        // 3.2 s passed in framesShown; 6 more take the player well past its 5 s limit.
        compose.mainClock.advanceTimeBy(6_000)
        compose.waitForIdle()
        assertTrue("after 5 s the unpaid player stops and the purchase sheet opens", purchaseSheetShown())
    }

    @Test
    fun failedConversionClosesLoadingPopup() {
        // A flat photo has no subject: the engine finds no face and the conversion fails.
        val editor = editAndTap(withSubject = false)
        // All four hashes are equal: one picture for the whole 3.2 s.
        assertEquals("the photo stays, no frames play", 1, compose.framesShown(editor))
        compose.mainClock.advanceTimeBy(6_000)
        assertFalse(purchaseSheetShown())
    }

    @Test
    fun playerTakesAShorterListWhileOnALaterFrame() {
        // The test passes if recomposing with fewer frames than the current index throws nothing;
        // it asserts nothing else.
        val frames = List(3) { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888) }
        var images by mutableStateOf(frames)
        showContent { InAppAnimationPlayer(images, interval = 0.8f, playTime = 5f) }
        // At 1.7 s the index is 2, which the one-element list set next does not hold.
        compose.mainClock.advanceTimeBy(1_700) // two steps: the third frame shows
        images = frames.take(1)
        compose.waitForIdle()
    }

    @Test
    fun vipTapOnAPoseHandsBackThatPoseFile() {
        // Writes a subscription into the shared store before the menu is composed; the finally
        // block sets isSub back to false so later tests see no subscription.
        val store = SharedSqlite.getInstance()
        store.addValue("isSub", true)
        store.addValue("monthly", "1")
        store.addValue("creatData", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
        try {
            // A pose without a GIF in the assets: an animated one keeps Compose from ever going idle.
            val poses = listOf(HairstylePoseItem("1", "still1.gif", "One"), HairstylePoseItem("2", "still2.gif", "Two"))
            var file: String? = null
            showContent { PoseListMenuView(HairEditorViewModel(app, null), true, {}, poses, { _, path -> file = path }) }
            compose.onAllNodes(hasClickAction())[2].performClick() // after the close button and pose one
            assertEquals("still2.gif", file)
        } finally {
            store.addValue("isSub", false)
            // Lets late state writes land before the test ends.
            settle()
        }
    }

    @Test
    fun reviewPopupIsSizedInDpFromTheScreenWidth() {
        // Lets ShadowMediaPlayer accept any data source the popup sets, with empty media info.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        showContent { PopupStartReview(remember { mutableStateOf(true) }) }
        // 0.9 of the screen width wide, half of it plus 100 dp tall, centred; the title is 30 dp below its top.
        val screen = compose.onRoot().getBoundsInRoot()
        val title = compose.onNodeWithText("Congratulations 🎉").getBoundsInRoot()
        // With a 411 by 891 dp root, the popup is 205.5+100=305.5 dp tall, its top
        // (891-305.5)/2=292.75 dp, the title at 322.75 dp, within 1 dp.
        assertEquals(((screen.bottom - (screen.right * 0.5f + 100.dp)) / 2 + 30.dp).value, title.top.value, 1f)
    }
}
