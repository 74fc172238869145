/*
 * Routes each launch by a flag in the "user_prefs" preferences: it shows either the privacy
 * onboarding screen or the home content.
 */
package com.zenvavio.cam.Activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.PrivacyScreenActivity

class HomeActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 检查是否首次启动
        val sharedPref = getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
        // A missing key reads as false, so a fresh install counts as a first launch. Nothing here
        // writes the flag.
        val isFirstLaunch = !sharedPref.getBoolean("onboarding_completed", false)

        if (isFirstLaunch) {
            val intent = Intent(this, PrivacyScreenActivity::class.java)
            startActivity(intent)
            // Finishing removes this activity from the back stack, so pressing back from the
            // privacy screen does not return to an empty home.
            finish()
        } else {
            setContent {
                HomeScreen()
            }
        }
    }
}

/**
 * Home content once onboarding is done: the themed full-size Surface holding the nav graph
 * ("splash", then "home").
 */
@Composable
fun HomeScreen() {
    ComposableSingletonsHomeActivity.themedNavGraphSurface()
}
