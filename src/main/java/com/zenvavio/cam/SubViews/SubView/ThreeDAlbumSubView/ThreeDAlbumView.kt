/*
 * Shows saved image folders as pages of looping animations, with up to twelve folders per page. On
 * first composition it fetches the folder list, decodes every image on the IO dispatcher and
 * splits the folders into pages. Horizontal drags and a row of round indicators both write
 * currentPageIndex. That index picks the page shown in a three-column grid, and each cell plays
 * one folder's bitmaps through AnimationPlayer. Drag distance builds up in dragOffset and resets
 * to zero after each threshold crossing.
 */
package com.zenvavio.cam.SubViews.SubView.ThreeDAlbumSubView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.AnimationPlayer
import com.zenvavio.cam.Utils.help.ImageNineGridHelper

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun ThreeDAlbumView(context: Context) {
    // Nested as pages, then folders, then bitmaps. A snapshot list is used so that the single
    // addAll in the effect triggers recomposition.
    val groupedImages = remember { mutableStateListOf<List<List<Bitmap>>>() }
    // Starts at 0 even while no pages exist. The drag handler and the indicators only set values
    // from 0 to size-1, and getOrElse below covers any other value.
    val currentPageIndex = remember { mutableStateOf(0) }
    // Multiplied by 100 to turn the swipe threshold into pixels. For example, at density 2.75 a
    // page turns after 275 px of accumulated drag.
    val density = LocalDensity.current.density
    // Never cleared when a gesture ends, so leftover distance carries into the next drag. A single
    // long drag can turn several pages: at density 2, a 600 px drag to the right advances up to
    // three pages.
    val dragOffset = remember { mutableStateOf(0f) }

    // Keyed on Unit, so loading runs once each time this composable enters the composition.
    LaunchedEffect(Unit) {
        val allImageGroups = ImageNineGridHelper.getAllImageGroupPaths(context)
        val loadedGroups = withContext(Dispatchers.IO) { loadAllImageGroups(context, allImageGroups) }
        // Decoding runs off the main thread. The list fills in one step after every bitmap is
        // decoded, so the empty message shows while loading runs.
        groupedImages.addAll(loadedGroups)
    }

    Box(
        modifier = Modifier
            .background(Color.Black)
            .fillMaxSize()
            .pointerInput(Unit) {
                // pointerInput is keyed on Unit and never restarts. It still sees the current page
                // count because it reads the state objects rather than captured values.
                detectHorizontalDragGestures { _, dragAmount ->
                    dragOffset.value += dragAmount
                    // A positive dragAmount, meaning the finger moves right, advances to the next
                    // page.
                    if (dragOffset.value > 100 * density) {
                        dragOffset.value = 0f
                        // On the last page the offset still resets but the index stays put.
                        if (currentPageIndex.value < groupedImages.size - 1) {
                            currentPageIndex.value++
                        }
                    } else if (dragOffset.value < -100 * density) {
                        // A negative dragAmount past the threshold moves back one page.
                        dragOffset.value = 0f
                        if (currentPageIndex.value > 0) {
                            currentPageIndex.value--
                        }
                    }
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Also true while decoding is still running and when no folders exist.
        if (groupedImages.isEmpty()) {
            // Display no data message
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = Icons.Default.Image,
                    contentDescription = "No Data",
                    modifier = Modifier.size(100.dp),
                    tint = Color.Gray
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = context.getString(R.string.three_gallery_empty_page),
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // weight(1f) gives the grid all height not used by the indicator row, so the
                // indicators stay visible below it.
                Box(
                    modifier = Modifier
                        .weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Falls back to an empty page if the index is out of range, so the grid draws
                    // nothing instead of throwing.
                    val currentPage = groupedImages.getOrElse(currentPageIndex.value) { emptyList() }
                    Log.d("ThreeDAlbumView", "Current page index: ${currentPageIndex.value}")
                    Log.d("ThreeDAlbumView", "Current page contains ${currentPage.size} folders")

                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // A full page has 12 cells, which fill four rows of three.
                        items(currentPage.size) { index ->
                            Log.d("ThreeDAlbumView", "Rendering folder index: $index")
                            val imageBitmaps = currentPage[index]
                            AnimationPlayer(
                                images = imageBitmaps,
                                modifier = Modifier
                                    .aspectRatio(1f)
                                    .background(Color.Black)
                                    .padding(2.dp),
                                interval = 0.8f
                            )
                        }
                    }
                }
                // Indicators appear only when there is more than one page to switch between.
                if (groupedImages.size > 1) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp, vertical = 20.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The remember keys are the index and the state holder, which does not
                        // change. Each dot therefore keeps the same click lambda across
                        // recompositions.
                        groupedImages.forEachIndexed { index, _ ->
                            val onClick = remember(index, currentPageIndex) {
                                {
                                    Log.d("ThreeDAlbumView", "Page indicator clicked: $index")
                                    currentPageIndex.value = index
                                }
                            }
                            // Red marks the dot whose index matches the current page; the other
                            // dots are gray.
                            Box(
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(CircleShape)
                                    .background(if (index == currentPageIndex.value) Color.Red else Color.Gray)
                                    .border(1.dp, Color.Black)
                                    .clickable(onClick = onClick)
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                    }
                }
            }
        }
    }
}

// 预加载所有九宫格，返回三维数组
private fun loadAllImageGroups(context: Context, allImageGroups: List<File>): List<List<List<Bitmap>>> {
    // Finished pages, returned in folder order.
    val groupedImages = mutableListOf<List<List<Bitmap>>>()
    // The page being filled. It is replaced with a new list after each flush, so pages already
    // added are not changed.
    var currentGroup = mutableListOf<List<Bitmap>>()

    allImageGroups.forEachIndexed { index, groupFolder ->
        Log.d("ThreeDAlbumView", "Loading folder: ${groupFolder.name}")
        // 每个文件夹加载成一个一维数组
        val imagePaths = ImageNineGridHelper.loadImagePaths(context, groupFolder.name)
        val bitmaps = mutableListOf<Bitmap>()
        // decodeFile returns null for unreadable files, and those are skipped. A folder can
        // therefore yield fewer bitmaps than paths, or none.
        imagePaths.forEach { file ->
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            if (bitmap != null) {
                bitmaps.add(bitmap)
            }
        }

        // 将一维数组添加到二维数组中
        Log.d("ThreeDAlbumView", "Loaded ${bitmaps.size} images from folder: ${groupFolder.name}")
        // Added even when empty, so the folder still takes a grid cell.
        currentGroup.add(bitmaps)

        // Flushes a page at twelve folders or at the final folder. For example, 30 folders give
        // pages of 12, 12 and 6. Without the lastIndex check, the last partial page would be lost.
        // With no folders the loop never runs and no pages are produced.
        if (currentGroup.size == 12 || index == allImageGroups.lastIndex) {
            Log.d("ThreeDAlbumView", "Adding page with ${currentGroup.size} folders")
            groupedImages.add(currentGroup)
            currentGroup = mutableListOf()
        }
    }

    Log.d("ThreeDAlbumView", "Total pages: ${groupedImages.size}")
    // Every decoded bitmap from every folder stays in memory together through this result.
    return groupedImages
}
