/*
 * Covers the try-on screen against the local image server. One test walks from the short-hairstyle
 * list to try-on, through the conversion, and on to the purchase sheet. The others start try-on
 * directly with a HairItemModel extra: once with a download URL the server answers with 404, and
 * once on a short screen where the hairstyle text sits below the photo.
 */
package com.zenvavio.cam.editor

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.zenvavio.cam.Activity.HairListActivity
import com.zenvavio.cam.Activity.HairTryOnActivity
import com.zenvavio.cam.Model.HairItemModel.Hair
import com.zenvavio.cam.Model.HairItemModel.HairItemModel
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rUS-w411dp-h891dp-xxhdpi")
class HairTryOnTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = HairImageServer.start()
    @After fun tearDown() = HairImageServer.stop()

    @Test
    fun hairListItemIsTriedOnTheSavedPhotoThenPurchaseSheet() {
        savePhoto()
        // The two extras choose which hairstyle list the activity loads.
        val list = Intent(app, HairListActivity::class.java)
            .putExtra("titleName", "Short").putExtra("filename", "en_short_hairstyles.json")
        val listScenario = ActivityScenario.launch<Activity>(list)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Try on").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Try on")[0].performClick()
        // Robolectric records the start on the application; the Intent is launched again as a
        // scenario so the test can drive it.
        val tryOn = shadowOf(app).nextStartedActivity
        assertEquals(HairTryOnActivity::class.java.name, tryOn.component!!.className)
        // Closed first, so only try-on's content is searched while waiting for the conversion.
        listScenario.close()

        lateinit var screen: Activity
        ActivityScenario.launch<Activity>(tryOn).onActivity { screen = it }
        compose.waitForConversion()
        assertTrue("the frames change as they play", compose.framesShown(screen) > 1)
        assertFalse(purchaseSheetShown())
        compose.mainClock.advanceTimeBy(6_000)
        compose.waitForIdle()
        assertTrue("after 5 s the unpaid player stops and the purchase sheet opens", purchaseSheetShown())
    }

    /**
     * info becomes the text the tests look for on screen; url fills two fields, and the last two
     * strings are empty.
     */
    private fun tryOn(info: String, url: String) = ActivityScenario.launch<Activity>(Intent(app, HairTryOnActivity::class.java)
        .putExtra("photoViewModel", HairItemModel(Hair(1, "a", 120, info, url, url, "", ""))))

    @Test
    fun aFailedHairstyleDownloadDoesNotCrash() {
        savePhoto()
        tryOn("Bob", HairImageServer.BASE_URL + "missing.txt") // the host answers 404
        compose.waitForIdle()
        Thread.sleep(1_000) // the download fails on an IO thread: an escaping exception fails the test
        // The screen still shows the hairstyle's text after the failed download.
        compose.onNodeWithText("Bob").assertExists()
    }

    @Test
    @Config(qualifiers = "en-rUS-w411dp-h450dp-xxhdpi")
    fun hairstyleInfoShowsBelowThePhoto() {
        savePhoto()
        tryOn("A soft layered bob", "")
        // Scrolls the node that supports scroll-to-index until it is shown, so assertIsDisplayed
        // can find the text on screen.
        compose.onNode(hasScrollToIndexAction()).performScrollTo() // the list, below the photo
        compose.onNodeWithText("A soft layered bob").assertIsDisplayed()
    }
}
