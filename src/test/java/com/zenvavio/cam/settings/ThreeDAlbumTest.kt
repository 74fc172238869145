/*
 * Checks ThreeDAlbumActivity's grouped album and ImageNineGridHelper.saveToAlbum. The album test
 * writes 13 folders of two PNGs under Documents/img_group and reads the view's paging from its
 * "Current page" log lines. It also records which threads log "Loading folder" by swapping
 * ShadowLog's stream. The save test checks only that the callback hands back a path that is an
 * existing file.
 */
package com.zenvavio.cam.settings

import android.graphics.Bitmap
import android.os.Environment
import com.zenvavio.cam.Utils.help.ImageNineGridHelper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.Activity.ThreeDAlbumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import android.os.Looper
import java.awt.image.BufferedImage
import java.io.File
import java.io.OutputStream
import java.io.PrintStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ThreeDAlbumTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The last two page messages give the page index and that page's folder count.
     */
    private fun pageLog() = ShadowLog.getLogsForTag("ThreeDAlbumView").map { it.msg }
        .filter { it.startsWith("Current page") }.takeLast(2)

    @Test
    fun showsTheGroupsItFindsAndPages() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val root = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "img_group")
        // 13 groups of two frames: a full page of 12 and a second page of 1.
        for (g in 1..13) for (k in 1..2) {
            val f = File(root, "img_folder$g/image$k.png").apply { parentFile!!.mkdirs() }
            ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f)
        }
        // The view logs each folder just before decoding it: note the thread that logs it.
        val loaders = mutableListOf<Thread>()
        // ShadowLog prints each line to this stream on the thread that logged it, so the thread
        // recorded is the one loading the folder. The list is synchronized because the lines may
        // come from more than one thread.
        ShadowLog.stream = object : PrintStream(OutputStream.nullOutputStream()) {
            override fun println(x: String?) { if (x!!.contains("Loading folder")) synchronized(loaders) { loaders += Thread.currentThread() } }
        }
        try {
            ActivityScenario.launch(ThreeDAlbumActivity::class.java)
            compose.onNodeWithText("Select").performClick()
            // Waits up to 5 seconds of real time for the first page message.
            compose.waitUntil(5_000) { pageLog().isNotEmpty() } // the groups load on an IO thread
        } finally {
            ShadowLog.stream = null
        }
        // 13 folders at 12 per page: page 0 holds 12 and page 1 holds 1.
        assertEquals(listOf("Current page index: 0", "Current page contains 12 folders"), pageLog())
        assertEquals(13, loaders.size)
        // All 13 folders must be logged, and none of them on the main looper's thread.
        assertFalse("decoded off the main thread", Looper.getMainLooper().thread in loaders)

        // One indicator dot per page: the clickables other than Back and Select.
        val dots = compose.onAllNodes(hasClickAction() and !hasText("Select") and !hasContentDescription("Back"))
        // Two pages give two dots. Tapping the second shows page 1 with its single folder.
        dots.assertCountEquals(2)[1].performClick()
        compose.waitForIdle()
        assertEquals(listOf("Current page index: 1", "Current page contains 1 folders"), pageLog())
    }

    @Test
    fun albumSaveHandsBackTheFileTheStoreWrote() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        var saved: File? = null
        // The callback receives the File the save produced, and the test keeps it for the check
        // below.
        ImageNineGridHelper.saveToAlbum(context, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) { saved = it }
        assertTrue("$saved is a file", saved?.isFile == true)
    }
}
