/*
 * Shows a square, screen-wide slideshow of the given bitmaps, advancing one frame per interval
 * until playTime runs out. On API 31+ the current frame is drawn under a RenderEffect from
 * RenderEffectUtil set on the Box's graphics layer; below that a blurred copy of the frame is made
 * with RenderScriptUtil and drawn instead. A LaunchedEffect keyed on images does the timing,
 * updating the remembered index and played time, and calls onPause when its loop finishes.
 */
package com.zenvavio.cam.Utils.help

import android.graphics.Bitmap
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import com.zenvavio.cam.Utils.blur.RenderEffectUtil
import com.zenvavio.cam.Utils.blur.RenderScriptUtil
import kotlinx.coroutines.delay

/**
 * 应用内的animated停留形式播放器
 */
@Composable
fun InAppAnimationPlayer(
    images: List<Bitmap>,
    modifier: Modifier = Modifier,
    interval: Float, // 显示间隔，单位：秒
    playTime: Float, // 播放的时间，单位：秒
    isPlaying: Boolean = true,
    onPause: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Pixel width turned into dp, then used for both width and height so the box stays square at
    // full screen width.
    val screenWidth = with(density) { context.resources.displayMetrics.widthPixels.toDp() }

    // Keyed on images, so a new list starts again from its first frame.
    var imageIndex by remember(images) { mutableStateOf(0) }
    var imageRenderEffect by remember { mutableStateOf<RenderEffect?>(null) }
    var blurredImageBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // Not keyed on images, so unlike imageIndex it is not reset when the list changes; a new
    // list's loop starts from the time already played.
    var timePlayed by remember { mutableStateOf(0f) }

    // 初始化高斯模糊
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // Runs on every recomposition, building a new effect object each time; the effect does not
        // depend on the current frame.
        imageRenderEffect = RenderEffectUtil.createBlurEffect(
            radiusX = 150f,
            radiusY = 150f,
            edgeTreatment = Shader.TileMode.DECAL
        )
    } else {
        // 对于 Android 11 (API 30) 及以下，使用 RenderScriptUtil
        val currentImage = images.getOrNull(imageIndex)
        // The null check means only the first frame is blurred here, with radius 25; later frames
        // are blurred inside the loop with radius 20.
        if (currentImage != null && blurredImageBitmap == null) {
            // Copying with mutable set to true gives the blur a writable bitmap and leaves the
            // bitmap in images as it was.
            val mutableBitmap = currentImage.copy(currentImage.config, true)  // 仅在初始化时模糊一张图
            blurredImageBitmap = RenderScriptUtil.blur(context, mutableBitmap, 25f)
        }
    }

    if (isPlaying) {
        LaunchedEffect(images) {
            val maxTimeInSeconds = playTime
            // Caps the number of steps, for example playTime 3 and interval 0.5 give 6 steps.
            val maxImageIndex = (maxTimeInSeconds / interval).toInt()

            // Wrapping can bring imageIndex back to 0, so time usually ends the loop: 3 images,
            // interval 1 and playTime 5 give indices 1, 2, 0, 1, 2 and stop when timePlayed
            // reaches 5.
            while (timePlayed < maxTimeInSeconds && imageIndex < maxImageIndex) {
                delay((interval * 1000).toLong())  // interval 转换为毫秒

                // 更新图片索引
                if (images.isNotEmpty()) {
                    // With an empty list the index stays 0 and only timePlayed advances.
                    imageIndex = (imageIndex + 1) % images.size

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        imageRenderEffect = RenderEffectUtil.createBlurEffect(
                            radiusX = 150f,
                            radiusY = 150f,
                            edgeTreatment = Shader.TileMode.DECAL
                        )
                    } else {
                        val mutableBitmap = images[imageIndex].copy(images[imageIndex].config, true)
                        blurredImageBitmap = RenderScriptUtil.blur(context, mutableBitmap, 20f)
                    }
                }

                // 更新播放时间
                timePlayed += interval
            }

            // Reached only when the loop ends; if images changes or the composable leaves, the
            // coroutine is cancelled first and this is skipped.
            onPause?.invoke()
        }
    } else {
        // Called from the composition body, so it runs on every recomposition while isPlaying is
        // false.
        onPause?.invoke()
    }


    Box(
        modifier = modifier
            .width(screenWidth)
            .height(screenWidth) // 设置宽高比为1:1
            .graphicsLayer {
                // RenderEffect on a graphics layer needs API 31, so older devices rely on the
                // pre-blurred bitmap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    renderEffect =
                        imageRenderEffect?.asComposeRenderEffect()
                }
                clip = true
            },
        contentAlignment = Alignment.TopStart // 左上角对齐
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (images.isNotEmpty()) {
                // imageIndex is reset to 0 whenever images changes, which keeps this index within
                // the current list.
                Image(
                    bitmap = images[imageIndex].asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                )
            }
        } else {
            // 对于 Android 11 及以下，直接显示模糊后的 Bitmap
            blurredImageBitmap?.let {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                )
            }
        }
    }
}
