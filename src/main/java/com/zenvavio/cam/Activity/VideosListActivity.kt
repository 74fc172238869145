package com.zenvavio.cam.Activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable

class VideosListActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is set on every create; this activity reads no intent extras.
        setContent {
            MyVideosScreen()
        }
    }
}

/** The themed videos page, with its own navigation controller (see the ComposableSingletons file). */
@Composable
fun MyVideosScreen() {
    ComposableSingletonsVideosListActivity.themedVideosListScreen()
}
