package com.zenvavio.cam.home

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.Activity.HomeActivity
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import kotlin.concurrent.thread

val app: Application get() = ApplicationProvider.getApplicationContext()

/** A later launch: onboarding done and the first-run hair-pulling dialog already seen. */
fun launchHomeAfterOnboarding(): ActivityScenario<HomeActivity> {
    app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_completed", true).commit()
    UserCurrentInformation.recordIsFirstLaunchFaceShape(app, false)
    forgetFileProviderRoots()
    coil.Coil.reset()
    return ActivityScenario.launch(HomeActivity::class.java)
}

/** The next Intent the app started (startActivity calls are recorded, not run). */
fun nextStarted(): Intent = shadowOf(app).nextStartedActivity ?: error("no activity was started")

/** FileProvider keeps the first test's data folder in a static cache; HomeView asks it for a cache-file URI. */
fun forgetFileProviderRoots() {
    val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>
    synchronized(cache) { cache.clear() }
}

/**
 * The home cards fade their covers in (Coil crossfade), timed by SystemClock, which Robolectric moves only
 * when told and the compose rule never does: a cover that loads would keep the screen busy for ever.
 * This moves the clock along with real time while a test runs.
 */
class MovingClock : ExternalResource() {
    @Volatile private var running = false
    override fun before() {
        running = true
        thread(isDaemon = true) { while (running) { Thread.sleep(10); ShadowSystemClock.advanceBy(Duration.ofMillis(10)) } }
    }
    override fun after() { running = false }
}
