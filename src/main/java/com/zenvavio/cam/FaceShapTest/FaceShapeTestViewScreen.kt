/*
 * Wraps FaceShapeTestView in a full-screen Material 3 scaffold with a black top bar showing a
 * white title and a back arrow that invokes onBack. The scaffold's inner padding is handed to the
 * content as its modifier, so the view starts below the bar, and selectedImage is passed through
 * unchanged, null included.
 */
package com.zenvavio.cam.FaceShapTest

import android.graphics.Bitmap
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
 * The opt-in is required because TopAppBar and TopAppBarDefaults are marked experimental in
 * Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FaceShapeTestViewScreen(selectedImage: Bitmap?,onBack: () -> Unit) {
    Scaffold(
        modifier = Modifier
            .fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Text("脸型分析", color = Color.White)
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The white tint keeps the arrow visible against the black bar container,
                        // matching the title colour.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                            tint = Color.White
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Black
                )
            )
        }
    ) { paddingValues ->
        FaceShapeTestView(bitmap=selectedImage,Modifier.padding(paddingValues))
    }
}
