/*
 * Checks MainActivityQS in three scenarios: the agreement dialog on first run, a category button
 * opening the city hairstyle list, and the camera path from the capture Intent through face
 * detection to FaceShapeDialog. Starts are only recorded, so each step takes the recorded Intent,
 * builds or answers the next screen by hand, and pumps the main looper. agreed() marks the
 * agreement as done for the tests that skip it.
 */
package com.zenvavio.cam.java

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.R
import com.zenvavio.cam.camera.CameraActivity
import com.zenvavio.cam.dialog.AgreeDialog
import com.zenvavio.cam.hairlist.HairStyleActivity
import com.zenvavio.cam.login.util.SharedSqlite
import com.zenvavio.cam.ui.activity.FaceShapeDialog
import com.zenvavio.cam.ui.activity.MainActivityQS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityQSTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Writes 1stRun=false, the flag the agree button stores, in the preferences named after the
     * package, so the dialog does not open.
     */
    private fun agreed() = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit().putBoolean("1stRun", false).commit()

    @Test
    fun firstRunShowsAgreementAndYesStoresTheFlag() {
        Robolectric.buildActivity(MainActivityQS::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreeDialog && dialog.isShowing)
        dialog.findViewById<View>(R.id.agree_yes).performClick()
        assertFalse(dialog.isShowing)
        // The flag is read with a default of true, so false proves it was written.
        assertFalse(app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).getBoolean("1stRun", true))
    }

    @Test
    fun categoryButtonOpensHairStyleListWithItsCity() {
        agreed()
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainActivityQS::class.java).setup().get()
        main.findViewById<View>(R.id.qs_medium).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(HairStyleActivity::class.java.name, started.component!!.className)
        // The medium button passes its city code as the city Int extra.
        assertEquals(150700, started.getIntExtra("city", 0))
    }

    @Test
    fun cameraPhotoReachesFaceShapeDialogWithTheDetectedShape() {
        agreed()
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainActivityQS::class.java).setup().get()
        main.findViewById<View>(R.id.qs_camera).performClick()
        // The camera is opened for a result, and this same Intent is later handed to receiveResult
        // to answer that request.
        val toCamera = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(CameraActivity::class.java.name, toCamera.component!!.className)

        // The camera screen hands over to the system camera, which "takes" this photo: an upright oval face.
        val camera = Robolectric.buildActivity(CameraActivity::class.java, toCamera).setup().get()
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // A 300x400 photo with a skin-toned oval, 180 wide and 230 tall, centred on a dark
        // background.
        val photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply {
            drawColor(Color.rgb(40, 40, 40))
            drawOval(60f, 85f, 240f, 315f, Paint().apply { color = Color.rgb(230, 190, 160) })
        }
        // Written at the cache path the camera flow reads, before the capture result is delivered.
        File(app.cacheDir, "latestImage.jpg").outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null)
        assertTrue(camera.isFinishing)
        shadowOf(Looper.getMainLooper()).idle() // the camera's broadcast reaches MainActivityQS

        shadowOf(main).receiveResult(toCamera, Activity.RESULT_OK, null)
        // Detection finishes off the main thread. The loop sleeps in real time, then idles the
        // looper to run what was posted, and stops at the first FaceShapeDialog or after 10 s.
        val deadline = System.currentTimeMillis() + 10_000
        var dialog: FaceShapeDialog? = null
        while (dialog == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<FaceShapeDialog>().firstOrNull()
        }
        // A dialog still null at the deadline fails here.
        assertTrue(dialog!!.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains("您的脸型：鹅蛋脸"))
        // The detected shape is also stored under faceshape.
        assertEquals("鹅蛋脸", SharedSqlite.getInstance().getStringValue("faceshape", ""))

        // The next camera visit is cancelled: no detection runs again on the old photo.
        val shown = ShadowDialog.getShownDialogs().size
        main.findViewById<View>(R.id.qs_camera).performClick()
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The count is unchanged, so no new dialog was shown.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    /**
     * Collects every TextView's text, depth first through nested ViewGroups; other views add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
