/*
 * Composable that frames FacialFoldingDegreeView in a Material 3 Scaffold. The caller supplies the
 * image, which may be null and is passed on untouched, and the onBack action the arrow triggers.
 * TopAppBar is experimental API, hence the opt-in.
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
 * Full-screen page with a black top bar holding the title and a back arrow, and the folding-degree
 * view below it, as FaceShapeTestViewScreen wraps the face-shape view.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FacialFoldingDegreeViewScreen(bitmap: Bitmap?, onBack: () -> Unit) {
    // The content lambda gets paddingValues sized to the top bar, and applying them to the view
    // keeps its top from sliding under the bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Text("折叠度分析", color = Color.White)
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The auto-mirrored arrow flips to point right in right-to-left layouts,
                        // and the white tint keeps it visible on the black bar.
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
        FacialFoldingDegreeView(selectedImage = bitmap, Modifier.padding(paddingValues))
    }
}
