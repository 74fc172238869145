package com.zenvavio.cam.editor

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.Manager.ImageManager
import com.zenvavio.cam.R
import com.zenvavio.cam.login.ui.PopBottomDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

val app: Application get() = ApplicationProvider.getApplicationContext()

/** Saves the photo the crop step saves: a head (hair over a face oval) on white, or only the white. */
fun savePhoto(withSubject: Boolean = true) {
    ImageManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    val bmp = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
    if (withSubject) Canvas(bmp).apply {
        drawOval(RectF(70f, 60f, 230f, 300f), Paint().apply { color = Color.rgb(60, 40, 30) })
        drawOval(RectF(95f, 110f, 205f, 290f), Paint().apply { color = Color.rgb(224, 172, 140) })
    }
    ImageManager.getInstance(app).saveImage(bmp)
}

/** The loading popup is on screen (its title, before or after the typing ends). */
fun ComposeTestRule.loadingShown() = onAllNodes(
    hasText(app.getString(R.string.loading_hairstyle_simulation)) or hasText(app.getString(R.string.loading_hairstyle_creating_animation))
).fetchSemanticsNodes().isNotEmpty()

/** Waits through the conversion (the converter waits 15 s before the engine runs). */
fun ComposeTestRule.waitForConversion() {
    waitUntil(10_000) { loadingShown() }
    waitUntil(60_000) { !loadingShown() }
}

/** What the screen shows now, as a hash of its pixels. */
fun Activity.screen(): Int {
    val v = window.decorView
    val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
    v.draw(Canvas(b))
    return IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }.contentHashCode()
}

/** Advances the screen's clock in player steps (0.8 s) and returns how many different pictures it showed. */
fun ComposeTestRule.framesShown(activity: Activity, steps: Int = 4): Int =
    (1..steps).map { mainClock.advanceTimeBy(800); waitForIdle(); activity.screen() }.distinct().size

fun purchaseSheetShown() = (ShadowDialog.getLatestDialog() as? PopBottomDialog)?.isShowing == true

/** Puts [content] on a bare activity of the test's phone size. */
fun showContent(content: @Composable () -> Unit) {
    ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent(content = content) }
}

/** Lets late work (an image load) hand its state write on before the test ends; a lost one stalls later tests. */
fun settle() = repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
