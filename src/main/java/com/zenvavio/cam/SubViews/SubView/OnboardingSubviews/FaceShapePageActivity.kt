package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.LocalContext
import com.zenvavio.cam.ui.theme.MyAppTheme

class FaceShapePageActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyAppTheme {
                val context = LocalContext.current
                FaceShapePage(context, onNavigate = {
                    navigateToTwoPage()
                })
            }
        }
    }

    /**
     * overridePendingTransition must follow startActivity immediately, or the slide animation is
     * not applied to this transition.
     */
    private fun navigateToTwoPage() {
        val intent = Intent(this, TwoPageActivity::class.java)
        startActivity(intent)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}
