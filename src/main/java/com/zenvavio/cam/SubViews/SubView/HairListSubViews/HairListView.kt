/*
 * Reads the view model's loading flag as Compose state, so the screen recomposes from spinner to
 * list when loading ends. Every size is derived from the current screen width before the rows are
 * laid out.
 */
package com.zenvavio.cam.SubViews.SubView.HairListSubViews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.zenvavio.cam.Model.HairListModel.HairListViewModel

/**
 * The hairstyles of one category: a top bar with the title and Back (onBack), then one PhotoRow
 * per item of the view model, sized from the screen width like the favourites list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HairListView(titleName: String, viewModel: HairListViewModel, onBack: () -> Unit) {
    val isLoading by viewModel.isLoading.collectAsState()
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // The tall image of a row takes two thirds of the width; on a 360dp screen that is 240dp.
    val verticalImageHeight = screenWidth * 2f / 3f
    val spacing = 8.dp
    // Three small images plus two gaps of spacing fill the tall image's height: (240 - 16) / 3 ≈
    // 74.7dp on the same screen.
    val smallImageHeight = (verticalImageHeight - spacing * 2) / 3f
    // The width left after the tall and small images is split into three equal gaps, here (360 -
    // 240 - 74.7) / 3 ≈ 15.1dp; two become the list's side padding, and hSpacing also goes to each
    // PhotoRow.
    val hSpacing = (screenWidth - verticalImageHeight - smallImageHeight) / 3f

    Scaffold(
        containerColor = Color.Black,
        topBar = {
            TopAppBar(
                title = { Text(text = titleName, color = Color.White) },
                navigationIcon = { IconButton(onClick = onBack, content = backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Black)
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().background(Color.Black).padding(padding)) {
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else {
                // Rows sit 16dp apart, twice the image spacing, with 8dp above the first row and
                // below the last.
                LazyColumn(
                    contentPadding = PaddingValues(horizontal = hSpacing, vertical = spacing),
                    verticalArrangement = Arrangement.spacedBy(spacing * 2)
                ) {
                    items(viewModel.hairItems) { item ->
                        PhotoRow(item, verticalImageHeight, smallImageHeight, spacing, hSpacing)
                    }
                }
            }
        }
    }
}
