package com.zenvavio.cam.home

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.Activity.HomeActivity
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

val app: Application get() = ApplicationProvider.getApplicationContext()

/** A later launch: onboarding done and the first-run hair-pulling dialog already seen. */
fun launchHomeAfterOnboarding(): ActivityScenario<HomeActivity> {
    app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_completed", true).commit()
    UserCurrentInformation.recordIsFirstLaunchFaceShape(app, false)
    forgetFileProviderRoots()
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
 * Lets late work finish before the test ends: an image that loads after the last frame writes Compose state,
 * and Compose hands that write on through a message on the main looper. Robolectric empties the looper
 * between tests, and a lost message of that kind leaves every later test in the JVM waiting for idle.
 */
class Settle : ExternalResource() {
    override fun after() = repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
}
