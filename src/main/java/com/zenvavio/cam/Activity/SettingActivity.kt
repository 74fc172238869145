/*
 * Hosts the settings screen inside the app theme. The screen's back action finishes this activity,
 * which returns to whichever activity launched it.
 */
package com.zenvavio.cam.Activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvavio.cam.SubViews.SubView.SettingsScreen
import com.zenvavio.cam.ui.theme.HairAITheme

class SettingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            HairAITheme {
                SettingsScreen(
                    // ✅ 直接退出当前页面
                    onBack = { finish() }
                )
            }
        }
    }
}
