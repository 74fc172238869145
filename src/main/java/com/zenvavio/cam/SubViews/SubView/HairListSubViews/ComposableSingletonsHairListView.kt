/*
 * Defines one shared composable lambda drawing a white auto-mirrored back arrow; a same-named
 * value exists in the editor package, so the import chooses which applies.
 */
@file:Suppress("PackageName")

package com.zenvavio.cam.SubViews.SubView.HairListSubViews

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = Color.White
    )
}
