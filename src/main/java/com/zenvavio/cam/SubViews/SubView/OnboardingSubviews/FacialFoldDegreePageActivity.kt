package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.LocalContext
import com.zenvavio.cam.ui.theme.MyAppTheme

// 脸部褶皱页面Activity
class FacialFoldDegreePageActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyAppTheme {
                val context = LocalContext.current
                FacialFoldDegreePage(context) {
                    navigateToTwoPage()
                }
            }
        }
    }

    // 跳转到TwoPageActivity
    private fun navigateToTwoPage() {
        val intent = Intent(this, TwoPageActivity::class.java)
        // This activity is not finished, so Back returns here.
        startActivity(intent)
        // Must follow startActivity directly so this launch uses these slide animations instead of
        // the default transition.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}
