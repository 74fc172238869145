package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvavio.cam.ui.theme.MyAppTheme

class TwoPageActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyAppTheme {
                // The page gets navigation as a lambda, so the view does not start activities
                // itself.
                TwoPageView(onNavigateToThreePage = { navigateToThreePage() })
            }
        }
    }

    private fun navigateToThreePage() {
        // Start the Five page Activity
        startActivity(Intent(this, FivePageActivity::class.java))
        // Called right after startActivity so it applies to this transition: the next page slides
        // in from the left while this one leaves to the right.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}
