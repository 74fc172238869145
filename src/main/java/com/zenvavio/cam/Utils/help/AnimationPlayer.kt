/*
 * Plays a list of bitmaps as a looping animation, either inline or inside a dimmed full-screen
 * overlay. The overlay reads its visibility from a MutableState owned by the caller, and its Close
 * button hides it by setting that state to false. The player keeps the current frame index in
 * remembered state. A coroutine advances that index once per interval, which recomposes the Image
 * with the next bitmap.
 */
package com.zenvavio.cam.Utils.help

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun AnimationPlayerModalView(
    isPresented: MutableState<Boolean>,
    images: List<Bitmap>,
    interval: Float
) {

    // The player and its timing coroutine exist only while isPresented is true, so hiding the
    // overlay ends the loop and drops the remembered index.
    AnimatedVisibility(visible = isPresented.value) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.6f)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .shadow(elevation = 10.dp)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AnimationPlayer(
                    images = images,
                    interval = interval
                )
                Spacer(modifier = Modifier.height(20.dp))
                Button(onClick = {
                    isPresented.value = false
                }) {
                    Text(text = "Close")
                }
            }

        }
    }


}

@Composable
fun AnimationPlayer(
    images: List<Bitmap>,
    modifier: Modifier = Modifier,
    interval: Float, isPlaying: Boolean = true
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // This width is in raw pixels and is converted below to dp, so the frame is a square as wide
    // as the screen; for example, 1080 px at density 2.625 gives about 411 dp.
    val width = context.resources.displayMetrics.widthPixels
    val widthDp = with(density) {
        width.toDp()
    }
    var imageIndex = remember { mutableStateOf(0) }
    if (isPlaying) {
        // A new list restarts the loop, but the index is not reset, which is why the draw below
        // checks it. The interval is in seconds, so 0.5 gives 500 ms.
        LaunchedEffect(key1 = images) {
            delay((interval * 1000).toLong())
            while (true) {
                if (images.isNotEmpty()) {
                    // With 3 images, index 2 wraps to 0; with an empty list the loop keeps waiting
                    // and the index stays unchanged.
                    imageIndex.value = (imageIndex.value + 1) % images.size
                }
                delay((interval * 1000).toLong())
            }
        }
    }

    if (images.isNotEmpty()) {
        if (imageIndex.value < images.size) {
            Image(
                bitmap = images[imageIndex.value].asImageBitmap(),
                contentDescription = null,
                modifier = modifier
                    .width(widthDp)
                    .height(widthDp)
                    .background(Color.Black)
            )
        }

    }

}
