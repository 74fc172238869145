/*
 * Looks the drawable up by name at runtime, so the caller can pass a resource name as plain text.
 */
package com.zenvavio.cam.SubViews.SubView.HomeSubViews

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource

/**
 * Round user picture from the drawable with the given name (e.g. "pic_head"), filling its box.
 */
@Composable
fun Avatar(imageName: String) {
    val context = LocalContext.current
    // getIdentifier returns 0 when no drawable has that name, and painterResource cannot load id
    // 0.
    val id = context.resources.getIdentifier(imageName, "drawable", context.packageName)
    // Crop scales the picture to cover the box before the circle clip trims the corners.
    Image(
        painter = painterResource(id),
        contentDescription = "Avatar",
        contentScale = ContentScale.Crop,
        modifier = Modifier.fillMaxSize().clip(CircleShape)
    )
}
