package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvavio.cam.ui.theme.MyAppTheme

class OnePageActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            MyAppTheme {
                OnePageView (
                    onNext = { navigateToTwoPage() }
                )
            }
        }
    }

    private fun navigateToTwoPage() {
        val intent = Intent(this, FacialFoldDegreePageActivity::class.java)
        // The transition override below must follow this call directly to apply. This page is not
        // finished, so Back returns here.
        startActivity(intent)

        // 添加页面转场动画
        overridePendingTransition(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
    }
}
