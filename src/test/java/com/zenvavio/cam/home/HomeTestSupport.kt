package com.zenvavio.cam.home

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.Activity.HomeActivity
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import org.robolectric.Shadows.shadowOf

val app: Application get() = ApplicationProvider.getApplicationContext()

/** A later launch: onboarding done and the first-run hair-pulling dialog already seen. */
fun launchHomeAfterOnboarding(): ActivityScenario<HomeActivity> {
    app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_completed", true).commit()
    UserCurrentInformation.recordIsFirstLaunchFaceShape(app, false)
    return ActivityScenario.launch(HomeActivity::class.java)
}

/** The next Intent the app started (startActivity calls are recorded, not run). */
fun nextStarted(): Intent = shadowOf(app).nextStartedActivity ?: error("no activity was started")
