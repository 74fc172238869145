/*
 * Runs SettingActivity's clear-cache and delete-account rows against files and account state
 * prepared just before launch. The saved-photos test writes two real JPEGs and an ImagePaths.txt
 * index into the external files directory. Deleting one from the dialog must remove the file,
 * rewrite the index and close the dialog. The delete-account tests first register or remove a user
 * through PublicUtil and check that the confirmation dialog appears only when an account exists.
 */
package com.zenvavio.cam.settings

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.Activity.SettingActivity
import com.zenvavio.cam.Manager.ImageManager
import com.zenvavio.cam.login.util.PublicUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // all eight rows on screen
class SettingsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Clickable nodes inside a dialog: one delete button per listed photo plus the OK button.
     */
    private val inDialogClickable = hasClickAction() and hasAnyAncestor(isDialog())

    @Test
    fun listsSavedPhotosAndDeletesOne() {
        // ImageManager is a process-wide singleton: make it read this test's files directory.
        ImageManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ShadowBitmapFactory.setAllowInvalidImageData(false) // a missing file decodes to null, as on a phone
        val dir = context.getExternalFilesDir(null)!!
        // 8×8 RGB images encoded as JPEG, so they decode even with invalid image data disallowed.
        val photos = (1..2).map { File(dir, "image_$it.jpg").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", this) } }
        // One absolute path per line. After the first photo is deleted, exactly the second path
        // must remain.
        File(dir, "ImagePaths.txt").writeText(photos.joinToString("\n") { it.absolutePath })
        ActivityScenario.launch(SettingActivity::class.java)

        compose.onNodeWithText("Clear cache").performClick()
        compose.onNodeWithText("Saved photos").assertExists()
        compose.onAllNodes(inDialogClickable).assertCountEquals(3) // two photos' delete buttons + OK
        // The delete buttons come before OK, so index 0 is the first photo's delete button.
        compose.onAllNodes(inDialogClickable)[0].performClick()

        assertFalse(photos[0].exists())
        assertEquals("Image deleted successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(photos[1].absolutePath), File(dir, "ImagePaths.txt").readLines())
        // Deleting closes the dialog. Reopening it must list only the remaining photo.
        compose.onNodeWithText("Saved photos").assertDoesNotExist()
        compose.onNodeWithText("Clear cache").performClick()
        compose.onAllNodes(inDialogClickable).assertCountEquals(2) // one photo left + OK
    }

    @Test
    fun deleteAccountClearsTheLocalAccount() {
        PublicUtil.savedRegisterUser("alice", "secret")
        ActivityScenario.launch(SettingActivity::class.java)

        compose.onNodeWithText("Delete account").performClick()
        compose.onNodeWithText("Are you sure you want to delete your account?").assertExists()
        compose.onNodeWithText("Confirm").performClick()

        // registerUserName must now read the same text the other tests see when no account exists.
        assertEquals("还没有注册", PublicUtil.registerUserName)
        compose.onNodeWithText("Confirm").assertDoesNotExist()
    }

    @Test
    fun deleteAccountWithoutAccountOnlyTells() {
        PublicUtil.deleteResgsiterUser()
        ActivityScenario.launch(SettingActivity::class.java)

        compose.onNodeWithText("Delete account").performClick()
        compose.waitForIdle()

        assertEquals("还没有注册", ShadowToast.getTextOfLatestToast())
        // Exactly one toast and no Confirm button: with no account, the row only shows the toast
        // and never opens the confirmation.
        assertEquals(1, ShadowToast.shownToastCount())
        compose.onNodeWithText("Confirm").assertDoesNotExist()
    }
}
