package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvavio.cam.Activity.HomeActivity
import com.zenvavio.cam.ui.theme.MyAppTheme

class FivePageActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            MyAppTheme {
                FivePageView(
                    onComplete = {
                        // 核心逻辑：标记引导完成，并跳转
                        finishGuide()
                    }
                )
            }
        }
    }

    private fun finishGuide() {
        // 1. 标记引导完成（使用 SharedPreferences）
        val sharedPrefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
        // apply() writes to disk in the background, but the flag is visible to reads in this
        // process at once, so the home screen already sees it set.
        sharedPrefs.edit().putBoolean("onboarding_completed", true).apply()

        // 2. 跳转到主页面
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every onboarding page from the task, so Back from home
        // cannot return to them.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
