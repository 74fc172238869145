/*
 * Shows a dimmed full-screen overlay with a congratulation card while the caller's show state is
 * true, and plays a bundled raw sound each time the card appears. The composable keeps one
 * MediaPlayer for as long as it stays in composition. playMusic resets and prepares that player
 * asynchronously, and it is released when the composable leaves. Both buttons set show to false
 * and then call onDismiss, and the review button first opens a store page through an ACTION_VIEW
 * intent.
 */
package com.zenvavio.cam.Utils.help

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PopupStartReview(show: MutableState<Boolean>, onDismiss: (() -> Unit)? = null) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Both sizes come from the screen width in dp. For example, 360 gives a width of 324 and a
    // column height of 180 + 100 = 280.
    val popupWidth = LocalConfiguration.current.screenWidthDp * 0.9f
    val popupHeight = LocalConfiguration.current.screenWidthDp * 0.5f
    // remember keeps one player across recompositions, so playMusic and the dispose handler always
    // act on the same instance.
    val mediaPlayer = remember { MediaPlayer() }

    // Keyed on Unit, this runs only when PopupStartReview itself leaves composition, not when show
    // turns false, so the player survives repeated hide and show cycles.
    DisposableEffect(Unit) { onDispose { mediaPlayer.release() } }

    if (show.value) {
        // Because it sits inside the if, this effect starts on each change of show from false to
        // true. Cancelling it when show turns false does not stop playback already begun by
        // prepareAsync.
        LaunchedEffect(Unit) { playMusic(context, mediaPlayer) }

        Box(
            modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)),
            contentAlignment = Alignment.Center,
        ) {
            // clip comes after background and padding, so the rounded shape clips only the
            // content, not the painted background.
            Column(
                modifier =
                    Modifier.width(popupWidth.dp)
                        .height((popupHeight + 100).dp)
                        .background(Color.Black.copy(alpha = 0.8f))
                        .padding(20.dp)
                        .clip(MaterialTheme.shapes.medium),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(10.dp))
                Text(
                    "Congratulations 🎉",
                    maxLines = 1,
                    style = TextStyle(color = Color.White, fontSize = 32.sp),
                )
                Text(
                    "Your 3D photo is ready!",
                    maxLines = 1,
                    style = TextStyle(color = Color.White, fontSize = 24.sp),
                )
                Spacer(Modifier.height(20.dp))
                // The review page is opened before the popup is hidden, so if startActivity
                // throws, show stays true and onDismiss is not called.
                Button(
                    onClick = {
                        openReviewPage(context)
                        show.value = false
                        onDismiss?.invoke()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6A1B9A)),
                ) {
                    Text("Leave a Review", color = Color.White, fontSize = 18.sp)
                }
                Spacer(Modifier.height(20.dp))
                // The lambda is rebuilt only when the show or onDismiss reference changes.
                val close: () -> Unit = remember(show, onDismiss) { { show.value = false; onDismiss?.invoke() } }
                IconButton(onClick = close) {
                    Text("Close", color = Color.White, fontSize = 18.sp)
                }
            }
        }
    }
}

/**
 * reset returns the player to its idle state, which lets setDataSource succeed even after an
 * earlier playback. start runs from the prepared callback, so this function returns before any
 * sound plays.
 */
private fun playMusic(context: android.content.Context, mediaPlayer: MediaPlayer) {
    val uri = Uri.parse("android.resource://${context.packageName}/raw/greatsound")
    mediaPlayer.reset()
    mediaPlayer.setDataSource(context, uri)
    mediaPlayer.setOnPreparedListener { it.start() }
    mediaPlayer.prepareAsync()
}

private fun openReviewPage(context: android.content.Context) {
    val uri = Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID")
    // The intent names no target component, so the system resolves it to whichever app handles
    // this https link.
    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
}
