/*
 * Checks VideosListActivity against three files written to the external files directory. Only the
 * .mp4 files may be listed. Deleting one must remove it from both disk and the list. Tapping the
 * remaining video opens a player dialog, and the test reads from ExoPlayerImpl's log lines that
 * the player was built and later released.
 */
package com.zenvavio.cam.settings

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.Activity.VideosListActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideosListTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun listsTheMp4FilesAndDeletesOne() {
        val dir = ApplicationProvider.getApplicationContext<android.app.Application>().getExternalFilesDir(null)!!
        // Each file holds 16 bytes, enough to exist on disk. notes.txt checks that the list
        // filters by extension.
        listOf("a.mp4", "b.mp4", "notes.txt").forEach { File(dir, it).writeBytes(ByteArray(16)) }
        ActivityScenario.launch(VideosListActivity::class.java)

        compose.onNodeWithText("a.mp4").assertExists()
        compose.onNodeWithText("b.mp4").assertExists()
        compose.onNodeWithText("notes.txt").assertDoesNotExist()
        // Two delete icons for two videos. The test does not fix which one is first, so it reads
        // the survivor from disk afterwards.
        compose.onAllNodesWithContentDescription("Delete Video").assertCountEquals(2)[0].performClick()

        assertEquals("Video deleted successfully", ShadowToast.getTextOfLatestToast())
        // Whichever .mp4 file remains must be the one still listed.
        val left = dir.listFiles()!!.map { it.name }.filter { it.endsWith(".mp4") }
        assertEquals(1, left.size)
        compose.onAllNodesWithContentDescription("Delete Video").assertCountEquals(1)
        compose.onNodeWithText(left[0]).assertExists()

        // Tapping a video opens the player dialog; Close shuts it and releases the player.
        compose.onNodeWithText(left[0]).performClick()
        // Close must dismiss the dialog.
        compose.onNodeWithText("Close").performClick()
        compose.onNodeWithText("Close").assertDoesNotExist()
        // Lets the release run before the log is read.
        compose.waitForIdle()
        // ExoPlayer logs "Init <id>" when built and "Release <id>" when released.
        assertEquals(listOf("Init", "Release"), ShadowLog.getLogsForTag("ExoPlayerImpl").map { it.msg.substringBefore(' ') })
    }
}
