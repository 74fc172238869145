package com.zenvavio.cam.SubViews.SubView.VideosListSubView

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

/** One saved video: its file uri and the file name shown under the thumbnail. */
data class VideoItem(val uri: Uri, val name: String)

/** The videos page: the list of saved videos. */
@Composable
fun VideosListScreen(navController: NavHostController) {
    VideosListView()
}
