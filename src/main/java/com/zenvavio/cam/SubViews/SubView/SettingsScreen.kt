/*
 * Full-screen settings page: a Material3 Scaffold on black with a TopAppBar whose title and back
 * arrow are white, while the body hands off to SettingsView. Tapping the arrow calls onBack
 * directly, so leaving the page is left to the caller.
 */
package com.zenvavio.cam.SubViews.SubView

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * TopAppBar is an experimental Material3 API, so this opt-in is needed for it to compile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    // The content lambda applies the Scaffold's padding to the Box, so SettingsView is not drawn
    // under the top bar.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        topBar = {
            TopAppBar(
                title = { Text("设置", color = Color.White) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // contentDescription gives screen readers a label for this icon-only
                        // button.
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "返回",
                            tint = Color.White
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Black)
            )
        },
        content = { padding ->
            Box(modifier = Modifier.padding(padding)) { SettingsView() }
        }
    )
}
