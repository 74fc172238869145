/*
 * Opens the hair editor on the latest stored image. It asks the image manager for this context for
 * that image, builds the editor view model around it and then shows the editor screen with its own
 * navigation controller.
 */
package com.zenvavio.cam.Activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.rememberNavController
import com.zenvavio.cam.Manager.ImageManager
import com.zenvavio.cam.Model.HairEditorViewModel.HairEditorViewModel
import com.zenvavio.cam.SubViews.SubView.HairEditorSubView.LoadHairEditorScreen
import com.zenvavio.cam.ui.theme.HairAITheme

class HairEditorActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val imageManager = ImageManager.getInstance(this)

        val latestImage = imageManager.loadLatestImage()
        // With no stored image there is nothing to edit, so the activity closes before any content
        // is set.
        if (latestImage == null) {
            finish()
            return
        }

        val viewModel = HairEditorViewModel(this, latestImage)

        setContent {
            HairAITheme {
                LoadHairEditorScreen(navController = rememberNavController(), viewModel = viewModel)
            }
        }
    }
}
