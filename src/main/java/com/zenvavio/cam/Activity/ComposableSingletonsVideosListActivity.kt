/*
 * Holds two reusable composable lambdas showing VideosListScreen with a remembered NavController,
 * one bare and one wrapped in HairAITheme.
 */
package com.zenvavio.cam.Activity

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController

import com.zenvavio.cam.SubViews.SubView.VideosListSubView.VideosListScreen
import com.zenvavio.cam.ui.theme.HairAITheme

@Suppress("ktlint")
// Not named ComposableSingletons$VideosListActivityKt: the Compose compiler generates that class itself.
internal object ComposableSingletonsVideosListActivity {
  @JvmField
  val videosListScreen: @Composable ()-> Unit = @Composable() {
    VideosListScreen(navController = rememberNavController())
  }

  /**
   * The controller is remembered inside the theme content, so it lives in this lambda's own
   * composition.
   */
  @JvmField
  val themedVideosListScreen: @Composable ()-> Unit = {
    HairAITheme {
        VideosListScreen(navController = rememberNavController())
    }
  }
}
