/*
 * Runs the folding-degree screen end to end under Robolectric on a fixed 411x891 dp screen. After
 * Start, the level is read from the log and from the matching string. The share button must
 * produce a chooser around a FileProvider screenshot, payment must lead through
 * HairstyleMatchActivity to the hair editor, and the send button must bring up a '手势贴纸' node. Two
 * more tests cover a photo without a face and the width of the level cells.
 */
package com.zenvavio.cam.facetest

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.height
import androidx.compose.ui.unit.width
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.Activity.HairEditorActivity
import com.zenvavio.cam.FaceShapTest.FacialFoldingDegreeTestActivity
import com.zenvavio.cam.FaceShapTest.HairstyleMatchActivity
import com.zenvavio.cam.FaceShapTest.HairstyleMatchManager
import com.zenvavio.cam.R
import com.zenvavio.cam.billing.BillingStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FacialFoldingDegreeTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * BillingStandIn.paid is global, so it is reset to false after each test.
     */
    @After fun unpaid() { BillingStandIn.paid = false }

    @Test
    fun startShowsTheLevelThenShareMatchAndHelp() {
        savePhoto(context)
        lateinit var activity: Activity
        ActivityScenario.launch(FacialFoldingDegreeTestActivity::class.java).onActivity { activity = it }

        compose.startAnalysis()
        // The block's contour encloses ≈3.5x the brow–eye–mouth ring: degree ≈2.5, level 5.
        assertTrue(ShadowLog.getLogsForTag("FaceShapeTestActivity").any { it.msg == "检测到人脸形状：5" })
        // The string is looked up through R, so the check follows the test's locale rather than a
        // hard-coded text.
        compose.onNodeWithText(context.getString(R.string.high_folding_degree)).assertExists()

        compose.onNodeWithContentDescription("截屏分享").performClick()
        val chooser = activity.started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send Intent, which carries the screenshot as EXTRA_STREAM. The
        // one-argument getters are deprecated, hence the suppressions.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION") val shot = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The URI must come from the app's FileProvider authority so the receiving app can open
        // it.
        assertEquals("com.zenvavio.cam.fileprovider", shot.authority)
        // Reading the bytes back through the resolver proves the file exists, and a size over 1000
        // bytes rules out an empty file.
        assertTrue(context.contentResolver.openInputStream(shot)!!.use { it.readBytes().size } > 1000)

        compose.matchAndPay(paid = false)
        assertNull(activity.started())
        compose.matchAndPay(paid = true)
        val match = activity.started()
        assertEquals(HairstyleMatchActivity::class.java.name, match.component!!.className)
        // Starts are only recorded, so the match screen is built by hand from the captured Intent
        // and taken through setup.
        val matcher = Robolectric.buildActivity(HairstyleMatchActivity::class.java, match).setup().get()
        // Runs what the match screen posted before its own start is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HairEditorActivity::class.java.name, matcher.started().component!!.className)
        // The match screen hands straight over to the editor and closes itself.
        assertTrue(matcher.isFinishing)
        // The match step has filled the hairstyle list, up to nine entries from the asset file.
        assertEquals(minOf(9, assetIds(context).size), HairstyleMatchManager.getHairstyles(context).size)

        compose.onNodeWithContentDescription("发送").performClick()
        compose.onNodeWithText("手势贴纸").assertExists()
    }

    @Test
    fun failedDetectionLetsTheUserRetry() {
        savePhoto(context, withSubject = false)
        ActivityScenario.launch(FacialFoldingDegreeTestActivity::class.java)

        compose.onNode(hasText("开始")).performClick()
        // The flat photo has no face: no mesh, and the button is back to Start, usable.
        compose.waitUntil(20_000) {
            compose.waitForIdle()
            ShadowLog.getLogsForTag("FaceShapeTestActivity").any { it.msg == "获取特征点失败" }
        }
        compose.onNode(hasText("开始") and isEnabled()).assertExists()
    }

    @Test
    fun allFiveLevelCellsFitTheRow() {
        savePhoto(context)
        ActivityScenario.launch(FacialFoldingDegreeTestActivity::class.java)

        // The level-1 cell comes last in the row: it is as wide as the level-5 cell, not squeezed.
        val first = compose.onNodeWithText("5级折叠").getUnclippedBoundsInRoot()
        val last = compose.onNodeWithText("1级折叠").getUnclippedBoundsInRoot()
        // Width and height are compared in dp with half a dp of tolerance.
        assertEquals(first.width.value, last.width.value, 0.5f)
        assertEquals(first.height.value, last.height.value, 0.5f)
    }
}
