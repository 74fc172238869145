/*
 * Provides two shared composable lambdas drawing white filled icons, a heart labelled Favorite and
 * a star labelled Rate, ready to pass as icon content.
 */
@file:Suppress("PackageName")

package com.zenvavio.cam.SubViews.SubView.HairListSubViews

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val favoriteIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Favorite,
        contentDescription = "Favorite",
        tint = Color.White
    )
}

/**
 * The fixed white tint overrides the theme's content color, so it only reads well on dark
 * backgrounds.
 */
internal val rateIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Star,
        contentDescription = "Rate",
        tint = Color.White
    )
}
