/*
 * Shows the favorites screen as the whole content of this activity, in the app theme, and closes
 * the activity when that screen calls back.
 */
package com.zenvavio.cam.Activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvavio.cam.SubViews.SubView.LoadFavoritesSubView.LoadFavoritesScreen
import com.zenvavio.cam.ui.theme.HairAITheme

class FavoriteActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            HairAITheme {
                LoadFavoritesScreen { finish() }
            }
        }
    }
}
