/*
 * Drives the photo flow from home through the gallery picker to the crop screen under Robolectric.
 * Each test draws a photo file, feeds its Uri to home as the picker's result or straight to
 * CropActivity, taps Select or Cancel, and checks what the crop screen finishes with and what it
 * starts next. freshStore resets process-wide caches before each test, and closeHome idles the
 * looper after each, so tests do not see each other's files or pending Compose work.
 * PhoneGetBitmap is registered as a shadow so the crop screen reads the drawn pixels.
 */
package com.zenvavio.cam.crop

import android.app.Activity
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.Activity.CropActivity
import com.zenvavio.cam.Activity.HairEditorActivity
import com.zenvavio.cam.Activity.HomeActivity
import com.zenvavio.cam.FaceShapTest.FaceShapeTestActivity
import com.zenvavio.cam.FaceShapTest.FacialFoldingDegreeTestActivity
import com.zenvavio.cam.Manager.ImageManager
import com.zenvavio.cam.MyApplication
import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import com.image.cropview.ImageCrop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.time.Duration

/** Robolectric's MediaStore.Images.Media.getBitmap hands back a blank 100x100 bitmap; a phone decodes the Uri's stream. */
@Implements(MediaStore.Images.Media::class)
class PhoneGetBitmap {
    companion object {
        /**
         * JvmStatic makes this a static method like the one it shadows; Robolectric matches it by
         * name and parameter types.
         */
        @JvmStatic @Implementation
        fun getBitmap(cr: ContentResolver, url: Uri): Bitmap = cr.openInputStream(url)!!.use { BitmapFactory.decodeStream(it) }
    }
}

/**
 * NATIVE graphics make Canvas drawing and PNG or JPEG coding produce real pixels, which the
 * assertions read back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [PhoneGetBitmap::class])
class CropFlowTest {
    /**
     * An empty rule starts no activity itself; it searches the Compose content of whichever
     * activities the test starts, home and crop alike.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Both reflective resets write private static fields, so renaming instance or sCache makes
     * them throw NoSuchFieldException.
     */
    @Before
    fun freshStore() {
        // ImageManager is a process-wide singleton: make it use this test's files directory.
        ImageManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // FileProvider caches the previous test's cache path: let home's camera Uri use this test's.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // commit writes synchronously, so the flag is stored before home starts.
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_completed", true).commit()
    }

    /** A 300x400 photo on white with [faces] skin-coloured ovals (eyes and mouth inside), saved as a file Uri the way a gallery hands one over. */
    private fun photo(name: String, vararg faces: RectF): Uri {
        // The white ground is what the corner-pixel check of the saved crop expects later.
        val bmp = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val canvas = Canvas(bmp)
        val skin = Paint().apply { color = Color.rgb(224, 172, 140) }
        val dark = Paint().apply { color = Color.rgb(50, 30, 30) }
        for (f in faces) {
            canvas.drawOval(f, skin)
            // For the oneFace oval (80,105)-(220,295), 140 wide and 190 tall, this eye sits at x
            // 150-28=122, y 105+76=181, radius 10; the next line puts the other at x 178.
            canvas.drawCircle(f.centerX() - f.width() / 5, f.top + f.height() * 0.4f, f.width() / 14, dark)
            canvas.drawCircle(f.centerX() + f.width() / 5, f.top + f.height() * 0.4f, f.width() / 14, dark)
            // The mouth band for that oval runs from about x 126.7 to 173.3 and y 238 to 245.6.
            canvas.drawRect(f.centerX() - f.width() / 6, f.top + f.height() * 0.7f, f.centerX() + f.width() / 6, f.top + f.height() * 0.74f, dark)
        }
        val file = File(context.cacheDir, "$name.png")
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A file Uri, not a content Uri; the crop screen reads it through the resolver stream in
        // PhoneGetBitmap.
        return Uri.fromFile(file)
    }

    /**
     * A getter, so each use writes one.png again and returns a fresh Uri for the same one-face
     * photo.
     */
    private val oneFace get() = photo("one", RectF(80f, 105f, 220f, 295f))

    /**
     * closeHome closes this; it stays null in tests that open only the crop screen.
     */
    private var homeScenario: ActivityScenario<HomeActivity>? = null

    @After
    fun closeHome() {
        homeScenario?.close()
        // Let Compose apply the last state writes before Robolectric clears the main looper: a dropped
        // apply leaves the next test's Compose never idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Captures the launched activity through onActivity, then moves Compose's clock on so home's
     * buttons exist before the caller taps one.
     */
    private fun startHome(): Activity {
        lateinit var home: Activity
        homeScenario = ActivityScenario.launch(HomeActivity::class.java).apply { onActivity { home = it } }
        compose.mainClock.advanceTimeBy(2000) // splash → home
        compose.waitForIdle()
        return home
    }

    /** Answers the picker [home] just opened with [image], as the gallery would; returns the crop Intent home starts. */
    private fun pick(home: Activity, image: Uri): Intent {
        // The latest for-result start must be home's ACTION_PICK picker for the tapped button.
        val picker = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, picker.action)
        // RESULT_OK with the photo Uri as data makes home start the crop screen for result, which
        // the next line reads.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, Intent().setData(image))
        val crop = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(CropActivity::class.java.name, crop.component!!.className)
        return crop
    }

    /** Starts the crop screen and taps Select; the caller destroys it once done, as the phone would after finish(). */
    private fun selectCrop(intent: Intent): ActivityController<CropActivity> {
        // A controller rather than ActivityScenario leaves the lifecycle to the test: setup
        // creates, starts and resumes, and each caller ends with pause, stop, destroy.
        val crop = Robolectric.buildActivity(CropActivity::class.java, intent).setup()
        compose.onNodeWithText(context.getString(R.string.select_photo_button)).performClick()
        return crop
    }

    /**
     * For each of the three home buttons the same one-face photo goes through picker and crop;
     * each round the crop must finish, start that button's screen with the saved path, and return
     * RESULT_OK.
     */
    @Test
    fun eachHomeButtonCropsChecksSavesAndOpensItsScreen() {
        // Unlike firstRunDialogOpensThePickerForTheFoldingTest, this records the face-shape first
        // launch before home starts, so the taps reach the buttons rather than that test's dialog.
        UserCurrentInformation.recordIsFirstLaunchFaceShape(context, false)
        val home = startHome()
        val buttons = listOf(
            R.string.home_face_shape to FaceShapeTestActivity::class.java,
            R.string.home_facial_folding_degree to FacialFoldingDegreeTestActivity::class.java,
            R.string.home_editor_hairstyles to HairEditorActivity::class.java)
        for ((label, screen) in buttons) {
            compose.onNodeWithText(context.getString(label)).performClick()
            val cropIntent = pick(home, oneFace)
            val controller = selectCrop(cropIntent)
            val crop = controller.get()
            // Each poll idles the main looper so work posted there runs; the wait ends once
            // finish() has been called, or fails after 5 s.
            compose.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); crop.isFinishing }

            val next = shadowOf(crop).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            val saved = next.getStringExtra("imagePath")!!
            // The path handed on must be the newest entry ImageManager lists.
            assertEquals(saved, ImageManager.getInstance(context).loadAllImagesPath().last())
            // The saved JPEG is the 512x512 crop: the face fills its middle, the white edge stays at the corner.
            val jpeg = File(saved).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            assertEquals(512 to 512, jpeg.width to jpeg.height)
            // (256,300) lies just below the centre of the 512-pixel crop; the skin is
            // rgb(224,172,140), and the ranges leave room for JPEG loss and scaling.
            assertTrue(Color.red(jpeg.getPixel(256, 300)) in 200..245 && Color.blue(jpeg.getPixel(256, 300)) in 120..160)
            // A corner pixel keeps the photo's white ground.
            assertTrue(Color.blue(jpeg.getPixel(5, 5)) > 240)

            // The crop comes back as a success: home does not reopen the picker.
            assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
            // Feeds the crop's own result back into home, as the activity system would after
            // finish().
            shadowOf(home).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
            // Drains every for-result start home made since; generateSequence stops at the first
            // null.
            val startedSince = generateSequence { shadowOf(home).nextStartedActivityForResult }.map { it.intent.action }.toList()
            assertFalse(Intent.ACTION_PICK in startedSince)
            // Destroyed before the next round, so the next selectCrop finds only one Select
            // button, as onNodeWithText requires.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun firstRunDialogOpensThePickerForTheFoldingTest() {
        val home = startHome()
        // The first-launch flag is not recorded here, so home shows the dialog; its OK is expected
        // to set iSwitchTestFaceShape to 2 and open the picker, which pick answers.
        compose.onNodeWithText(context.getString(R.string.camera_dialog_ok)).performClick()
        assertEquals(2, MyApplication.iSwitchTestFaceShape)
        val controller = selectCrop(pick(home, oneFace))
        val crop = controller.get()
        compose.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); crop.isFinishing }
        assertEquals(FacialFoldingDegreeTestActivity::class.java.name, shadowOf(crop).nextStartedActivity.component!!.className)
        controller.pause().stop().destroy()
    }

    /**
     * Starts the crop screen directly with an imageUri extra; a blank photo and a two-face photo
     * must each show their own rejection message.
     */
    @Test
    fun noFaceAndSeveralFacesAreRejectedWithTheirMessage() {
        val cases = listOf(
            photo("none") to R.string.face_detect_check_dialog_no_face,
            photo("two", RectF(30f, 130f, 130f, 270f), RectF(170f, 130f, 270f, 270f)) to R.string.face_detect_check_dialog_multi_face)
        for ((image, message) in cases) {
            val controller = selectCrop(Intent(context, CropActivity::class.java).putExtra("imageUri", image.toString()))
            val crop = controller.get()
            compose.waitUntil(5000) { compose.onAllNodesWithText(context.getString(message)).fetchSemanticsNodes().isNotEmpty() }
            // The dialog's back button must finish the crop with RESULT_CANCELED and start
            // nothing.
            compose.onNodeWithText("返回").performClick()
            assertTrue(crop.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).resultCode)
            assertNull(shadowOf(crop).nextStartedActivity)
            controller.pause().stop().destroy()
        }
    }

    /**
     * The two-face photo makes the check fail; the frame moved by the swipe must stay put when the
     * dialog opens.
     */
    @Test
    fun movedFrameStaysWhenTheCheckDialogOpens() {
        val image = photo("two", RectF(30f, 130f, 130f, 270f), RectF(170f, 130f, 270f, 270f))
        val controller = Robolectric.buildActivity(CropActivity::class.java, Intent(context, CropActivity::class.java).putExtra("imageUri", image.toString())).setup()
        val crop = controller.get()
        compose.onRoot().performTouchInput { swipe(center, center + Offset(0f, 400f)) } // the frame down to the photo's bottom edge
        // imageCrop is private on CropActivity, so it is read by reflection before and after the
        // tap.
        val frame = CropActivity::class.java.getDeclaredField("imageCrop").apply { isAccessible = true }
        val moved = (frame.get(crop) as ImageCrop).onCrop()
        compose.onNodeWithText(context.getString(R.string.select_photo_button)).performClick()
        compose.waitUntil(5000) { compose.onAllNodesWithText(context.getString(R.string.face_detect_check_dialog_multi_face)).fetchSemanticsNodes().isNotEmpty() }
        // sameAs compares size, config and every pixel, so any reset or shift of the frame fails
        // this.
        assertTrue("the frame is where the user moved it", moved.sameAs((frame.get(crop) as ImageCrop).onCrop()))
        controller.pause().stop().destroy()
    }

    @Test
    fun selectWithoutImageStaysOnTheScreen() {
        // The Intent has no imageUri extra, and tapping Select must leave the crop screen running.
        val controller = selectCrop(Intent(context, CropActivity::class.java))
        compose.waitForIdle()
        assertFalse(controller.get().isFinishing)
        controller.pause().stop().destroy()
    }

    /**
     * Cancel finishes the crop screen, and home, given that result, must start the ACTION_PICK
     * picker again.
     */
    @Test
    fun cancelReopensThePicker() {
        UserCurrentInformation.recordIsFirstLaunchFaceShape(context, false)
        val home = startHome()
        compose.onNodeWithText(context.getString(R.string.home_editor_hairstyles)).performClick()
        val cropIntent = pick(home, oneFace)
        // Built directly rather than through selectCrop, since this test taps Cancel and not
        // Select.
        val controller = Robolectric.buildActivity(CropActivity::class.java, cropIntent).setup()
        val crop = controller.get()
        compose.onNodeWithText(context.getString(R.string.cancel_button)).performClick()
        assertTrue(crop.isFinishing)
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        assertEquals(Intent.ACTION_PICK, shadowOf(home).nextStartedActivityForResult.intent.action)
        controller.pause().stop().destroy()
    }
}

