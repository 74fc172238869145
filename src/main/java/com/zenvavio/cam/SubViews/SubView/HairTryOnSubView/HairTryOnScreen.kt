/*
 * Navigation wrapper with no state of its own: the chosen hairstyle arrives as route and reaches
 * HairTryOnView as photoViewModel.
 */
package com.zenvavio.cam.SubViews.SubView.HairTryOnSubView

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.zenvavio.cam.Model.HairEditorViewModel.HairEditorViewModel
import com.zenvavio.cam.Model.HairItemModel.HairItemModel

// 试发型页：以传入的发型（route）显示 HairTryOnView
@Composable
fun HairTryOnScreen(navController: NavController, viewModel: HairEditorViewModel, route: HairItemModel) {
    HairTryOnView(navController = navController, viewModel = viewModel, photoViewModel = route)
}
