/*
 * Hosts HairEditorView under a black top bar whose only control is a back button; the nav
 * controller and the shared editor view model pass straight through.
 */
package com.zenvavio.cam.SubViews.SubView.HairEditorSubView

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.zenvavio.cam.Model.HairEditorViewModel.HairEditorViewModel

// 发型编辑页：返回按钮 + HairEditorView
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoadHairEditorScreen(navController: NavController, viewModel: HairEditorViewModel) {
    // Back closes the whole hosting activity rather than popping the nav stack; if the
    // composition's context is not an Activity, activity is null and the button does nothing.
    val activity = LocalContext.current as? Activity
    // The empty title keeps the bar's height and its back button with no text.
    Scaffold(
        containerColor = Color.Black,
        topBar = {
            TopAppBar(
                title = { Text("") },
                navigationIcon = { IconButton(onClick = { activity?.finish() }, content = backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Black)
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            HairEditorView(navController = navController, viewModel = viewModel)
        }
    }
}
