package com.zenvavio.cam

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.zenvavio.cam.imageserver.HairImageServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * The start harness (not a test of its own): does the host's part and starts an Activity the way the launcher or an
 * Intent would (with the stand-in image server on loopback), follows the Activities it starts, then prints the texts
 * on screen and writes a PNG under target/.
 *   mvn -q test -Dtest=StartApp [-Dactivity=com.zenvavio.cam.Activity.HomeActivity] [-Dseconds=3]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        HairImageServer.start()
        // frames come as the clock moves on (OnePage's planet asks for a frame on every frame)
        ShadowChoreographer.setPaused(true)
        val seconds = System.getProperty("seconds", "3").toLong()
        var intent: Intent? = Intent(Intent.ACTION_MAIN).setClassName(
            "com.zenvavio.cam", System.getProperty("activity", "com.zenvavio.cam.Activity.HomeActivity"))
        var activity: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            println("started ${cls.name}")
            // real time passes too: Compose's delays and first frames need it, not just the looper's clock
            repeat((seconds * 10).toInt()) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            intent = shadowOf(activity).nextStartedActivity
        }
        val root = activity!!.window.decorView
        // the Activity's window and the windows above it (dialogs, popups), bottom to top
        @Suppress("UNCHECKED_CAST")
        val windows = WindowManagerGlobal::class.java.getDeclaredField("mViews")
            .apply { isAccessible = true }.get(WindowManagerGlobal.getInstance()) as List<View>
        println("screen of ${activity.javaClass.name}:")
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (window in listOf(root) + windows.filter { it !== root && it.isShown && it.context.let { c -> c is ContextWrapper } }) {
            texts(window).forEach { println("  $it") }
            canvas.save()
            canvas.translate((root.width - window.width) / 2f, (root.height - window.height) / 2f)
            window.draw(canvas)
            canvas.restore()
        }
        val out = File("target/screen-${activity.javaClass.simpleName}.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${out.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        view is RootForTest -> semantics(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun semantics(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            node.children.flatMap { semantics(it) }
}
