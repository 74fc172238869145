/*
 * Runs the face-shape screen end to end under Robolectric with native graphics on a fixed 411x891
 * dp screen. A synthetic photo is saved, Start is tapped, and the detected shape is read from the
 * log. The pay step is tried unpaid, which must start nothing, and then paid, which must open the
 * hair editor with hairstyles drawn from the lady asset list. A photo without a subject must bring
 * Start back.
 */
package com.zenvavio.cam.facetest

import android.app.Activity
import android.app.Application
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.Activity.HairEditorActivity
import com.zenvavio.cam.FaceShapTest.FaceShapeTestActivity
import com.zenvavio.cam.FaceShapTest.HairstyleMatchManager
import com.zenvavio.cam.billing.BillingStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FaceShapeTest {
    /**
     * An empty rule is used because ActivityScenario, not the rule, launches the activity; the
     * rule still finds its Compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * BillingStandIn.paid is global, so each test leaves it false for the next.
     */
    @After fun unpaid() { BillingStandIn.paid = false }

    private fun launch(): Activity {
        lateinit var activity: Activity
        // onActivity runs before launch returns, so the lateinit is set by the time it is read.
        ActivityScenario.launch(FaceShapeTestActivity::class.java).onActivity { activity = it }
        return activity
    }

    @Test
    fun startNamesTheShapeThenMatchNeedsPaymentAndOpensTheEditor() {
        savePhoto(context)
        val activity = launch()

        compose.startAnalysis()
        // The wide block's landmarks: equal widths, height/width ≈1.14, a round chin curve.
        assertTrue(ShadowLog.getLogsForTag("FaceShapeTestActivity").any { it.msg == "检测到人脸形状：圆脸" })

        compose.matchAndPay(paid = false)
        // started() takes the next recorded start. A null here also means the paid step's start
        // will be the first one in the queue.
        assertNull(activity.started())

        compose.matchAndPay(paid = true)
        assertEquals(HairEditorActivity::class.java.name, activity.started().component!!.className)
        val matched = HairstyleMatchManager.getHairstyles(context)
        val ids = assetIds(context) // up to nine of them, drawn at random
        // minOf covers an asset list shorter than nine.
        assertEquals(minOf(9, ids.size), matched.size)
        assertTrue(ids.containsAll(matched.map { it.id }))
    }

    @Test
    fun failedDetectionLetsTheUserRetry() {
        savePhoto(context, withSubject = false)
        launch()

        compose.onNode(hasText("开始")).performClick()
        // The flat photo has no subject: the engine finds no face, and the button is back to Start, usable.
        compose.waitUntil(20_000) {
            compose.waitForIdle() // runs the engine's answer on the main thread
            ShadowLog.getLogsForTag("FaceShapeTestActivity").any { it.msg == "获取特征点失败" }
        }
        compose.onNode(hasText("开始") and isEnabled()).assertExists()
    }
}
