/*
 * Hosts the 3D album screen inside MyAppTheme, not the HairAITheme the other screens use. Its back
 * action finishes this activity, which returns to the caller.
 */
package com.zenvavio.cam.Activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvavio.cam.SubViews.SubView.ThreeDAlbumSubView.LoadThreeDAlbumScreen
import com.zenvavio.cam.ui.theme.MyAppTheme

class ThreeDAlbumActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyAppTheme {
                LoadThreeDAlbumScreen(
                    // ✅ 直接退出当前页面
                    onBack = { finish() }
                )
            }
        }
    }
}
