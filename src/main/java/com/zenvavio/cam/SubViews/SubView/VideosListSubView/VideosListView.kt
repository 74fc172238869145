/*
 * Shows the app's .mp4 files from its external files directory as a scrolling column of
 * thumbnails, and lets the user delete a file or play it in a dialog. VideosListView holds two
 * pieces of state: the list of VideoItem entries and the selected Uri. loadVideos fills the list
 * once, on first composition. A delete removes the file and then filters the entry out of the
 * state. Setting a Uri composes VideoPlayerDialog, which owns one ExoPlayer and releases it when
 * it leaves composition.
 */
package com.zenvavio.cam.SubViews.SubView.VideosListSubView

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.zenvavio.cam.ui.theme.purple
import java.io.File

@Composable
fun VideosListView() {
    // Kept as a MutableState object rather than a delegated var, because loadVideos takes the
    // state itself and writes its value.
    val videos = remember { mutableStateOf<List<VideoItem>>(emptyList()) }
    // Null means no dialog is shown, and any Uri opens the player for that file. The dialog clears
    // it back to null on close.
    var selectedVideo by remember { mutableStateOf<Uri?>(null) }

    val context = LocalContext.current
    // Keyed on Unit, so the directory is read only once per entry into composition. Files written
    // later show up only after the screen is recomposed from scratch.
    LaunchedEffect(Unit) {
        loadVideos(context, videos)
    }

    Scaffold { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues)) {
            // The list starts out empty, so the first frame shows the empty state until loadVideos
            // has set its value.
            if (videos.value.isEmpty()) {
                EmptyStateView()
            } else {
                LazyColumn(
                    modifier = Modifier
                        .padding(paddingValues)
                        .background(Color.Black)
                        .fillMaxSize()
                ) {
                    // Rows are keyed by position. Delete removes the file, then assigns a filtered
                    // copy that drops every entry with the same Uri, and that new list triggers
                    // recomposition.
                    items(videos.value) { video ->
                        VideoThumbnailItem(
                            video = video,
                            onClick = { selectedVideo = video.uri },
                            onDelete = {
                                deleteVideo(context, video)
                                videos.value = videos.value.filter { it.uri != video.uri }
                            }
                        )
                    }
                }
            }
        }

        // Display Video Player in a Dialog
        selectedVideo?.let { videoUri ->
            VideoPlayerDialog(
                context = context,
                videoUri = videoUri,
                onDismiss = { selectedVideo = null }
            )
        }
    }
}

/**
 * Full-screen black placeholder with a centered gray message, used whenever the list is empty.
 */
@Composable
fun EmptyStateView() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = "No videos available",
                color = Color.Gray,
                fontSize = 20.sp
            )
        }
    }
}

/**
 * getExternalFilesDir or listFiles may return null, and either case yields an empty list. Only the
 * top level is listed, the extension match is case-sensitive (so "MP4" is excluded), and the order
 * follows listFiles.
 */
fun loadVideos(context: Context, videos: MutableState<List<VideoItem>>) {
    val externalFilesDir = context.getExternalFilesDir(null)
    val videoFiles = externalFilesDir?.listFiles()?.filter { it.extension == "mp4" } ?: emptyList()
    videos.value = videoFiles.map { VideoItem(uri = Uri.fromFile(it), name = it.name) }
}

fun deleteVideo(context: Context, video: VideoItem) {
    // Uri.fromFile gives a file-scheme Uri whose path is the absolute file path. A null path
    // becomes File(""), which fails exists(), so nothing is deleted.
    val videoFile = File(video.uri.path ?: "")
    // A file that is already gone shows no toast at all.
    if (videoFile.exists()) {
        val success = videoFile.delete()
        if (success) {
            Toast.makeText(context, "Video deleted successfully", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "Failed to delete video", Toast.LENGTH_SHORT).show()
        }
    }
}

@Composable
fun VideoThumbnailItem(video: VideoItem, onClick: () -> Unit, onDelete: () -> Unit) {
    // Keyed on the Uri, so the frame is decoded again only when the row shows a different file.
    // Decoding runs synchronously during composition.
    val thumbnail = remember(video.uri) { getVideoThumbnail(video.uri) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null result, from a failed decode or a missing frame, falls back to the gray "No
        // Thumbnail" box of the same 150dp size.
        if (thumbnail != null) {
            Image(
                bitmap = thumbnail.asImageBitmap(),
                contentDescription = video.name,
                modifier = Modifier.size(150.dp)
            )
        } else {
            Box(
                modifier = Modifier
                    .size(150.dp)
                    .background(Color.Gray)
            ) {
                Text(text = "No Thumbnail", modifier = Modifier.align(Alignment.Center), color = Color.White)
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = video.name, color = Color.White)
        // Calls onDelete directly, with no confirmation step.
        IconButton(onClick = onDelete) {
            Icon(Icons.Default.Delete, contentDescription = "Delete Video", tint = Color.Red)
        }
    }
}

/**
 * Reads the frame at time 0 from the Uri's file path and returns null on any exception. The
 * finally block releases the retriever on both success and failure.
 */
fun getVideoThumbnail(videoUri: Uri): Bitmap? {
    val retriever = MediaMetadataRetriever()
    return try {
        // A null path makes setDataSource throw, and the catch turns that into a null thumbnail.
        retriever.setDataSource(videoUri.path)
        // getFrameAtTime may itself return null, which also leads to the placeholder.
        retriever.getFrameAtTime(0L)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } finally {
        retriever.release()
    }
}

@Composable
fun VideoPlayerDialog(context: Context, videoUri: Uri, onDismiss: () -> Unit) {
    // Remembered without a key, so the same player is kept if the Uri changes while the dialog
    // stays open.
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }
    // Released when the dialog leaves composition, so each opened video frees its player.
    DisposableEffect(exoPlayer) {
        onDispose { exoPlayer.release() }
    }

    // Keyed on the Uri: setMediaItem replaces the current item, then prepare and play start it
    // from the beginning.
    LaunchedEffect(videoUri) {
        val mediaItem = MediaItem.fromUri(videoUri)
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        exoPlayer.play()
    }

    // A back press or an outside tap stops playback and clears the selection. That removes the
    // dialog, and the DisposableEffect then releases the player.
    Dialog(onDismissRequest = {
        exoPlayer.stop()
        onDismiss()
    }) {
        Box(
            modifier = Modifier
                .background(Color.Transparent) // To simulate the card's background
                .padding(4.dp) // Slightly larger to create a border gap
                .border(2.dp, purple, RoundedCornerShape(16.dp)) // Outer border
                .clip(RoundedCornerShape(16.dp))
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Black, shape = RoundedCornerShape(16.dp))
                    .padding(16.dp)
            ) {
                Column {
                    // The factory runs once per PlayerView, binding it to the remembered player,
                    // so later recompositions keep the same view.
                    AndroidView(
                        factory = { ctx -> PlayerView(ctx).apply { player = exoPlayer } },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(300.dp)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Takes the same stop-then-dismiss path as onDismissRequest, so both ways of
                    // closing end in the player's release.
                    Button(
                        onClick = {
                            exoPlayer.stop() // Stop the player when dialog is dismissed
                            onDismiss()
                        },
                        modifier = Modifier.align(Alignment.End),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = purple, // Set background color to purple
                            contentColor = Color.White // Optional: Set text color to white for readability
                        )
                    ) {
                        Text("Close")
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true, name = "VideosListView Preview")
@PreviewLightDark
@Composable
fun PreviewVideosListView() {
    // Renders the real screen, so the preview runs loadVideos against the preview's LocalContext.
    VideosListView()
}
