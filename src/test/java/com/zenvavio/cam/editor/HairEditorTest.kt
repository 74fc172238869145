package com.zenvavio.cam.editor

import android.app.Activity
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
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Studio A").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Studio A")[0].performClick()
        compose.waitForConversion()
        return editor
    }

    @Test
    fun tappedHairstylePlaysLimitedThenOpensPurchaseSheet() {
        val editor = editAndTap(withSubject = true)
        assertTrue("the frames change as they play", compose.framesShown(editor) > 1)
        assertFalse(purchaseSheetShown())
        compose.mainClock.advanceTimeBy(6_000)
        compose.waitForIdle()
        assertTrue("after 5 s the unpaid player stops and the purchase sheet opens", purchaseSheetShown())
    }

    @Test
    fun failedConversionClosesLoadingPopup() {
        // A flat photo has no subject: the engine finds no face and the conversion fails.
        val editor = editAndTap(withSubject = false)
        assertEquals("the photo stays, no frames play", 1, compose.framesShown(editor))
        compose.mainClock.advanceTimeBy(6_000)
        assertFalse(purchaseSheetShown())
    }
}
