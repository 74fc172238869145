/*
 * Holds three top-level composable lambdas, each drawing a white Material icon with a fixed
 * accessibility label, so callers share one lambda instance instead of building a new one at each
 * call site.
 */
@file:Suppress("PackageName")

package com.zenvavio.cam.SubViews.SubView.HairEditorSubView

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.outlined.GroupAdd
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Uses the outlined style, unlike the filled icons below; the content description is what screen
 * readers announce.
 */
internal val groupAddIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.GroupAdd,
        contentDescription = "Group",
        tint = Color.White
    )
}

/**
 * The auto-mirrored arrow flips direction under right-to-left layouts.
 */
internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = Color.White
    )
}

/**
 * Icons.Default is an alias for Icons.Filled.
 */
internal val downloadIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Download,
        contentDescription = "Download",
        tint = Color.White
    )
}
