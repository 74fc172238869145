/*
 * Shows PrivacyScreen under HairAITheme. Accepting opens OnePageActivity and finishes this
 * activity so Back does not return to it. Declining calls finishAffinity, which closes this
 * activity and those below it in the task.
 */
package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvavio.cam.PrivacyDialog.PrivacyScreen
import com.zenvavio.cam.ui.theme.HairAITheme

// PrivacyScreen Activity
class PrivacyScreenActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            HairAITheme {
                // This activity supplies only the two callbacks; PrivacyScreen decides when each
                // one fires.
                PrivacyScreen(
                    onPrivacyAccepted = {
                        // 同意政策，跳转到下一页
                        val intent = Intent(this, OnePageActivity::class.java)
                        startActivity(intent)
                        finish()
                    },
                    onPrivacyDeclined = {
                        // 拒绝政策，退出应用
                        finishAffinity()
                    }
                )
            }
        }
    }
}
