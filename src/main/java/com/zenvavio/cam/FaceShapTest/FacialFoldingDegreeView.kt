/*
 * Runs a face-fold analysis on one bitmap and plays the result back as an animated overlay.
 * Pressing the progress button calls getFaceLandmarks, which asks HairstyleConverter for mesh
 * landmarks and FoldingDegreeCalculator for a level that is kept as a string, and success sets
 * isDrawing. A chain of LaunchedEffects keyed on isDrawing, isDrawingLines and isAnimationComplete
 * then reveals four point groups, then four line groups, then marks completion. Completion turns
 * the button to SUCCESS, feeds the numeric level to FoldDegreeAnimationView through
 * updateSelection and shows FoldDegreeText. After that, the same button opens a purchase dialog or
 * starts HairstyleMatchActivity, depending on PublicUtil flags.
 */
package com.zenvavio.cam.FaceShapTest

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.toColorInt
import com.zenvavio.cam.R
import com.zenvavio.cam.WrapHair.HairstyleConverter
import com.zenvavio.cam.login.ui.PopBottomDialog
import com.zenvavio.cam.login.util.PublicUtil
import com.simform.ssjetpackcomposeprogressbuttonlibrary.SSButtonState
import com.simform.ssjetpackcomposeprogressbuttonlibrary.SSButtonType
import com.simform.ssjetpackcomposeprogressbuttonlibrary.SSJetPackComposeProgressButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Writes the chosen level and the finished flag together, so FoldDegreeAnimationView, which reads
 * both states, recomposes with a matching pair. The screen calls it only once the line animation
 * ends, passing the integer form of foldLevel.
 */
fun updateSelection(
    selectedIndex: MutableState<Int>,
    isFinished: MutableState<Boolean>,
    choice: Int
) {
    // The index is written before the finished flag, so by the time anything reads isFinished as
    // true, the index already holds the new choice.
    selectedIndex.value = choice
    isFinished.value = true
}

@Composable
fun FacialFoldingDegreeView(selectedImage: Bitmap?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Null until detection succeeds. The Canvas overlay is drawn only when this is non-null and
    // isDrawing is true.
    val faceLandmarks = remember { mutableStateOf<List<PointF>?>(null) }
    // The fold level as text, as returned by toString on the calculator's result. It is parsed
    // back to an Int in two places, and only values that parse (or the strings "1" to "5" for the
    // result text) have any visible effect.
    val foldLevel = remember { mutableStateOf<String?>(null) }
    val isReady = remember { mutableStateOf(false) }
    val isDrawing = remember { mutableStateOf(false) }
    // One flag per point group drawn in the Canvas. The list size also sets the point phase
    // length, because the isDrawing effect waits size × 400 ms before starting the lines.
    val showPoints = remember { mutableStateOf(List(4) { false }) }
    val showLines = remember { mutableStateOf(List(4) { false }) }  // 四条连接线
    val isDrawingLines = remember { mutableStateOf(false) }
    val isAnimationComplete = remember { mutableStateOf(false) }
    // Zero only when selectedImage is null, and in that case the early return below stops the
    // screen before these sizes are used as divisors.
    val imageWidthPx = selectedImage?.width ?: 0
    val imageHeightPx = selectedImage?.height ?: 0
    val isFinished = remember { mutableStateOf(false) }
    val selectedIndex = remember { mutableStateOf(0) }
    val density = LocalDensity.current
    val scaleFactor = density.density  // 当前屏幕密度
    val landmarkRadius = with(density) { 25.dp.toPx() }
    // Converted from dp to pixels because the Canvas draws in pixels. For example, at a density of
    // 2.75, 40 dp becomes 110 px, which is how far each label is pushed away from its anchor
    // point.
    val labelOffset = with(density) { 40.dp.toPx() }
    val activity = context as? Activity
    val PrimaryColorInt = "#34C759".toColorInt()
    // Moves from IDLE to LOADING when the button is pressed. It goes back to IDLE if detection
    // fails, or to SUCCESS through the isAnimationComplete effect.
    val buttonState = remember { mutableStateOf(SSButtonState.IDLE) }
    // Passed unchanged to FoldDegreeText once a level between 1 and 5 is shown.
    val text = remember { mutableStateOf<String>("Loading...") }
    val showBottomSheet = remember { mutableStateOf(false) }
    val view = LocalView.current
    val coroutineScope = rememberCoroutineScope()

    // Local to the composable, so it can be called from the button's click lambda. It returns
    // nothing itself: its results arrive through the two state objects and onResult.
    fun getFaceLandmarks(
        bitmap: Bitmap,
        faceLandmarks: MutableState<List<PointF>?>,
        foldLevel: MutableState<String?>,
        context: Context,
        onResult: (Boolean, String?) -> Unit
    ) {
        // Detection runs through HairstyleConverter's callback. Both the stored states and
        // onResult are set from inside that callback, not when getFaceLandmarks returns.
        HairstyleConverter.getInstance(context).getFaceMeshLandmarks(bitmap) { landmarks ->
            if (landmarks!= null && landmarks.isNotEmpty()) {
                faceLandmarks.value = landmarks
                Log.d("FaceShapeTestActivity", "成功获取特征点：${landmarks.size}")

                // The level is stored only after the landmarks. The click handler checks foldLevel
                // for null inside onResult, so this value must be in place before onResult is
                // called.
                foldLevel.value = FoldingDegreeCalculator.shared.getFoldingLevel(landmarks).toString()
                Log.d("FaceShapeTestActivity", "检测到人脸形状：${foldLevel.value}")
                // Reports the level string just stored. The click handler ignores this argument
                // and reads foldLevel.value directly.
                onResult(true, foldLevel.value)
            } else {
                Log.d("FaceShapeTestActivity", "获取特征点失败")
                // A null or empty landmark list leaves both states as they were, so an earlier
                // result stays on screen if there was one.
                onResult(false, null)
            }
        }
    }

    // Keyed on the completion flag, so the block runs again only when that flag changes. Only the
    // true case updates the button, which makes the button show SUCCESS once both animation phases
    // have run.
    LaunchedEffect(isAnimationComplete.value) {
        if (isAnimationComplete.value) {
            buttonState.value = SSButtonState.SUCCESS
        }
    }
    // Restarts whenever isDrawing changes. If it changes while the reveal is running, the running
    // block and its child launch are cancelled together.
    LaunchedEffect(isDrawing.value) {
        if (isDrawing.value) {
            launch {
                // 依次显示每组特征点
                showPoints.value.indices.forEach { index ->
                    delay(400)
                    // A new list is assigned instead of changing the old one, because a
                    // MutableState notifies readers only when its value is replaced. The Canvas
                    // reads showPoints, so each replacement redraws it with one more group.
                    showPoints.value = showPoints.value.toMutableList().also { it[index] = true }
                }
            }
            // The sibling launch and this delay start together. With 4 point flags, one per group
            // the canvas draws, lines begin after 4 × 400 = 1600 ms, as the last group appears.
            delay(showPoints.value.size * 400L) // 所有点依次显现完成后
            // Setting this flag is what starts the second LaunchedEffect, so lines never begin
            // before all point groups are visible.
            isDrawingLines.value = true
        }
    }

    // The second animation phase. It takes 4 × 400 = 1600 ms for the four line groups, so
    // completion comes about 3200 ms after isDrawing is set.
    LaunchedEffect(isDrawingLines.value) {
        if (isDrawingLines.value) {
            Log.d("FaceShapeTest", "开始绘制线条")
            launch {
                // 依次显示每组连接线
                showLines.value.indices.forEach { index ->
                    delay(400)
                    // The same copy-and-replace step as for the points. It is needed so the Canvas
                    // sees each new line group.
                    showLines.value = showLines.value.toMutableList().also { it[index] = true }
                }
                // Completion is set only after the last line flag. It unlocks the share icon, the
                // result text, the SUCCESS button state and the second role of the button.
                isAnimationComplete.value = true
                // A level that does not parse as an Int skips updateSelection, so the animation
                // view keeps index 0 and isFinished false.
                foldLevel.value?.toIntOrNull()?.let { updateSelection(selectedIndex, isFinished, it) }
            }
        }
    }

    // This return comes after every remember and LaunchedEffect call. Below it, selectedImage is
    // smart-cast to non-null, which the Image painter and the getFaceLandmarks call rely on.
    if (selectedImage == null) {
        Text(
            text = "未接收到人像图片",
            modifier = modifier.fillMaxSize(),
            color = Color.Red
        )
        // Nothing else is composed without an image, including the bottom sheet at the end.
        return
    }

    // The page is a vertical stack: white title bar, square image area with overlays, optional
    // result text, then the progress button.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
           .padding(0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 顶部标题
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // The title, send icon and optional share icon sit in one row spread by SpaceBetween.
            // The share icon only appears after completion, which changes how the row is spaced.
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier

            ) {
                Text(
                    text = "面部折叠度",
                    color = Color.Black,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )

                // Only sets the flag. The BottomSheetDialog itself is composed at the end of the
                // function, outside the Column.
                IconButton(onClick = {
                    showBottomSheet.value = true
                }) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Send,
                        contentDescription = "发送",
                        tint = Color(0xFF4CAF50),
                        modifier = Modifier.size(24.dp)
                    )
                }

                // The share action is offered only after completion, so the captured view includes
                // the finished overlay and result text.
                if (isAnimationComplete.value) {
                    IconButton(onClick = {
                        ShareHelper.captureAndShareScreenshot(context, view)
                    }) {
                        Icon(
                            imageVector = Icons.Default.AccountBox, // 或使用自定义图标
                            contentDescription = "截屏分享",
                            tint = Color.Unspecified,
                            modifier = Modifier.size(24.dp)
                        )
                    }
                }
            }


        }

        // A zero-height spacer, so the image area starts right under the title bar.
        Spacer(
            modifier = Modifier.height(0.dp)

        )

        // 图片区域（不拉伸不压缩）
        Box(
            modifier = Modifier.fillMaxWidth() .aspectRatio(1f), // 保持你需要的宽高比
            contentAlignment = Alignment.TopStart
        ) {
            // 图片
            Image(
                painter = BitmapPainter(selectedImage.asImageBitmap()),
                contentDescription = "Selected Image",
                modifier = Modifier.fillMaxSize()
            )

            // 遍历输出Landmark结果

            if (isDrawing.value && faceLandmarks.value != null) {
                // 图片区域为正方形，宽高均按屏幕宽度换算
                val screenWidthPx = LocalContext.current.resources.displayMetrics.widthPixels
                val boxHeightPx = LocalContext.current.resources.displayMetrics.widthPixels
                // The Canvas multiplies each landmark by the image size and then by this scale, so
                // the image size cancels out and a point lands at x times the screen width. For
                // example, x = 0.5 with a 1080 px image and a 1440 px screen gives 0.5 × 1080 ×
                // (1440 / 1080) = 720 px. This matches the box because the box is square and spans
                // the screen width.
                val scaleX = screenWidthPx.toFloat() / imageWidthPx
                // Uses the screen width as the box height because aspectRatio(1f) makes the image
                // area square.
                val scaleY = boxHeightPx.toFloat() / imageHeightPx
                // Drawn after the Image inside the same Box, so the overlay sits on top of the
                // photo. Each block reads one showPoints flag and one showLines flag, so a group's
                // points can appear up to 1600 ms before its lines.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // 添加空安全检查
                    faceLandmarks.value?.let { landmarks ->
                        if (landmarks.size > 1 && showPoints.value[0]) {
                            // 左端点 (105)
                            val leftX = landmarks[105].x* imageWidthPx * scaleX
                            // Y uses the same mapping as X: the fraction times the image height
                            // times scaleY, which equals the fraction times the box height.
                            val leftY = landmarks[105].y* imageHeightPx * scaleY

                            // 右端点 (334)
                            val rightX = landmarks[334].x* imageWidthPx * scaleX
                            val rightY = landmarks[334].y* imageHeightPx * scaleY

                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(leftX, leftY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(rightX, rightY)
                            )
                            // 绘制连接线
                            if (showLines.value[0]) {
                                // These are the same coordinates as leftX/leftY and rightX/rightY
                                // above, rebuilt as Offsets for the connecting line.
                                val leftPoint=Offset(landmarks[105].x* imageWidthPx * scaleX, landmarks[105].y* imageHeightPx * scaleY)
                                val rightPoint=Offset(landmarks[334].x* imageWidthPx * scaleX, landmarks[334].y* imageHeightPx * scaleY)
                                drawLine(
                                    color = Color.White,
                                    start = leftPoint,
                                    end = rightPoint,
                                    strokeWidth = 1f
                                )
                            }
                        }
                        // Group 1 adds the second pair of points. Its lines join them back to the
                        // group 0 pair, one line on each side, so the revealed segments form a
                        // continuous outline from pair to pair.
                        if (landmarks.size > 3 && showPoints.value[1]) {
                            // 左端点 (130)
                            val leftX = landmarks[130].x* imageWidthPx * scaleX
                            val leftY = landmarks[130].y* imageHeightPx * scaleY

                            // 右端点 (359)
                            val rightX = landmarks[359].x* imageWidthPx * scaleX
                            val rightY = landmarks[359].y* imageHeightPx * scaleY

                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(leftX, leftY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(rightX, rightY)
                            )
                            // 绘制连接线
                            if (showLines.value[1]) {
                                // The left side runs from 105 down to 130. The right side mirrors
                                // it from 334 to 359.
                                drawLine(
                                    color = Color.White,
                                    start = Offset(landmarks[105].x* imageWidthPx * scaleX, landmarks[105].y* imageHeightPx * scaleY),
                                    end = Offset(landmarks[130].x* imageWidthPx * scaleX, landmarks[130].y* imageHeightPx * scaleY),
                                    strokeWidth = 1f
                                )
                                drawLine(
                                    color = Color.White,
                                    start = Offset(landmarks[334].x* imageWidthPx * scaleX, landmarks[334].y* imageHeightPx * scaleY),
                                    end = Offset(landmarks[359].x* imageWidthPx * scaleX, landmarks[359].y* imageHeightPx * scaleY),
                                    strokeWidth = 1f
                                )
                            }
                        }
                        // Group 2 adds a third pair of points. Its lines continue both sides down
                        // from the group 1 pair and close the shape with a line between 61 and
                        // 291.
                        if (landmarks.size > 5 && showPoints.value[2]) {
                            // 左端点 (61)
                            val leftX = landmarks[61].x* imageWidthPx * scaleX
                            val leftY = landmarks[61].y* imageHeightPx * scaleY

                            // 右端点 (291)
                            val rightX = landmarks[291].x* imageWidthPx * scaleX
                            val rightY = landmarks[291].y* imageHeightPx * scaleY

                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(leftX, leftY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(rightX, rightY)
                            )
                            // 绘制连接线
                            if (showLines.value[2]) {
                                drawLine(
                                    color = Color.White,
                                    start = Offset(landmarks[130].x* imageWidthPx * scaleX, landmarks[130].y* imageHeightPx * scaleY),
                                    end = Offset(landmarks[61].x* imageWidthPx * scaleX, landmarks[61].y* imageHeightPx * scaleY),
                                    strokeWidth = 1f
                                )
                                drawLine(
                                    color = Color.White,
                                    start = Offset(landmarks[359].x* imageWidthPx * scaleX, landmarks[359].y* imageHeightPx * scaleY),
                                    end = Offset(landmarks[291].x* imageWidthPx * scaleX, landmarks[291].y* imageHeightPx * scaleY),
                                    strokeWidth = 1f
                                )
                                drawLine(
                                    color = Color.White,
                                    start = Offset(landmarks[61].x* imageWidthPx * scaleX, landmarks[61].y* imageHeightPx * scaleY),
                                    end = Offset(landmarks[291].x* imageWidthPx * scaleX, landmarks[291].y* imageHeightPx * scaleY),
                                    strokeWidth = 1f
                                )
                            }
                        }
                        // Group 3 draws twelve points: the 67/297 pair named by the code's
                        // comments plus five more mirrored pairs. Its lines trace two side chains
                        // through those pairs.
                        if (landmarks.size > 7 && showPoints.value[3]) {
                            // 左端点 (67)
                            val leftX = landmarks[67].x* imageWidthPx * scaleX
                            val leftY = landmarks[67].y* imageHeightPx * scaleY

                            // 右端点 (297)
                            val rightX = landmarks[297].x* imageWidthPx * scaleX
                            val rightY = landmarks[297].y* imageHeightPx * scaleY

                            // 绘制端点
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(leftX, leftY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(rightX, rightY)
                            )
                            // These extra points share group 3's flag, so they all appear in the
                            // same step as the 67/297 pair.
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(landmarks[54].x* imageWidthPx * scaleX, landmarks[54].y* imageHeightPx * scaleY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(landmarks[284].x* imageWidthPx * scaleX, landmarks[284].y* imageHeightPx * scaleY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(landmarks[234].x* imageWidthPx * scaleX, landmarks[234].y* imageHeightPx * scaleY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(landmarks[454].x* imageWidthPx * scaleX, landmarks[454].y* imageHeightPx * scaleY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(landmarks[58].x* imageWidthPx * scaleX, landmarks[58].y* imageHeightPx * scaleY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(landmarks[288].x* imageWidthPx * scaleX, landmarks[288].y* imageHeightPx * scaleY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(landmarks[136].x* imageWidthPx * scaleX, landmarks[136].y* imageHeightPx * scaleY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(landmarks[365].x* imageWidthPx * scaleX, landmarks[365].y* imageHeightPx * scaleY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(landmarks[148].x* imageWidthPx * scaleX, landmarks[148].y* imageHeightPx * scaleY)
                            )
                            drawCircle(
                                color = Color.White,
                                radius = 8f,
                                center = Offset(landmarks[377].x* imageWidthPx * scaleX, landmarks[377].y* imageHeightPx * scaleY)
                            )
                            // The chain runs 67→54→234→58→136→148 on one side and
                            // 297→284→454→288→365→377 on the other. It is closed by the 67–297
                            // line at the top and the 148–377 line at the bottom.
                            if (showLines.value[3]) {
                                // 原有直线绘制逻辑
                                drawLine(color = Color.White, start = Offset(leftX, leftY), end = Offset(rightX, rightY), strokeWidth = 1f)

                                // 连接线段-和54 284连接
                                drawLine(color = Color.White, start = Offset(leftX, leftY), end = Offset(landmarks[54].x* imageWidthPx * scaleX, landmarks[54].y* imageHeightPx * scaleY), strokeWidth = 1f)
                                drawLine(color = Color.White, start = Offset(rightX, rightY), end = Offset(landmarks[284].x* imageWidthPx * scaleX, landmarks[284].y* imageHeightPx * scaleY), strokeWidth = 1f)

                                //和234 454连接
                                drawLine(color = Color.White, start = Offset(landmarks[54].x* imageWidthPx * scaleX, landmarks[54].y* imageHeightPx * scaleY), end = Offset(landmarks[234].x* imageWidthPx * scaleX, landmarks[234].y* imageHeightPx * scaleY), strokeWidth = 1f)
                                drawLine(color = Color.White, start = Offset(landmarks[284].x* imageWidthPx * scaleX, landmarks[284].y* imageHeightPx * scaleY), end = Offset(landmarks[454].x* imageWidthPx * scaleX, landmarks[454].y* imageHeightPx * scaleY), strokeWidth = 1f)

                                // 和58 288连接
                                drawLine(color = Color.White, start = Offset(landmarks[234].x* imageWidthPx * scaleX, landmarks[234].y* imageHeightPx * scaleY), end = Offset(landmarks[58].x* imageWidthPx * scaleX, landmarks[58].y* imageHeightPx * scaleY), strokeWidth = 1f)
                                drawLine(color = Color.White, start = Offset(landmarks[454].x* imageWidthPx * scaleX, landmarks[454].y* imageHeightPx * scaleY), end = Offset(landmarks[288].x* imageWidthPx * scaleX, landmarks[288].y* imageHeightPx * scaleY), strokeWidth = 1f)

                                // 和136 365连接
                                drawLine(color = Color.White, start = Offset(landmarks[58].x* imageWidthPx * scaleX, landmarks[58].y* imageHeightPx * scaleY), end = Offset(landmarks[136].x* imageWidthPx * scaleX, landmarks[136].y* imageHeightPx * scaleY), strokeWidth = 1f)
                                drawLine(color = Color.White, start = Offset(landmarks[288].x* imageWidthPx * scaleX, landmarks[288].y* imageHeightPx * scaleY), end = Offset(landmarks[365].x* imageWidthPx * scaleX, landmarks[365].y* imageHeightPx * scaleY), strokeWidth = 1f)

                                //和148 377连接
                                drawLine(color = Color.White, start = Offset(landmarks[136].x* imageWidthPx * scaleX, landmarks[136].y* imageHeightPx * scaleY), end = Offset(landmarks[148].x* imageWidthPx * scaleX, landmarks[148].y* imageHeightPx * scaleY), strokeWidth = 1f)
                                drawLine(color = Color.White, start = Offset(landmarks[365].x* imageWidthPx * scaleX, landmarks[365].y* imageHeightPx * scaleY), end = Offset(landmarks[377].x* imageWidthPx * scaleX, landmarks[377].y* imageHeightPx * scaleY), strokeWidth = 1f)
                                // The closing segment between the last two points of each chain.
                                drawLine(color = Color.White, start = Offset(landmarks[148].x* imageWidthPx * scaleX, landmarks[148].y* imageHeightPx * scaleY), end = Offset(landmarks[377].x* imageWidthPx * scaleX, landmarks[377].y* imageHeightPx * scaleY), strokeWidth = 1f)
                            }
                        }

                        // 添加文字标注（可选）

                        if (landmarks.size > 1 && showPoints.value[0]) {
                            // Labels use their own landmark indices, which differ from the points
                            // in the same group. Left labels move left by labelOffset and right
                            // labels move right, so the text sits beside the face.
                            drawTextLabel(
                                "左眉弓",
                                Offset(landmarks[21].x* imageWidthPx * scaleX - labelOffset, landmarks[21].y* imageHeightPx * scaleY),
                                Color.White
                            )
                            drawTextLabel(
                                "右眉弓",
                                Offset(landmarks[251].x* imageWidthPx * scaleX + labelOffset, landmarks[251].y* imageHeightPx * scaleY),
                                Color.White
                            )
                        }
                        // Shown with group 1's points, anchored at 127 and 356.
                        if (landmarks.size > 3 && showPoints.value[1]) {
                            drawTextLabel(
                                "左眼角",
                                Offset(landmarks[127].x* imageWidthPx * scaleX - labelOffset, landmarks[127].y* imageHeightPx * scaleY),
                                Color.White
                            )
                            drawTextLabel(
                                "右眼角",
                                Offset(landmarks[356].x* imageWidthPx * scaleX + labelOffset, landmarks[356].y* imageHeightPx * scaleY),
                                Color.White
                            )
                        }
                        // Anchored at 58 and 288, which are drawn as points only in group 3. The
                        // label text itself appears with group 2's flag.
                        if (landmarks.size > 5 && showPoints.value[2]) {
                            drawTextLabel(
                                "左嘴角",
                                Offset(landmarks[58].x* imageWidthPx * scaleX - labelOffset, landmarks[58].y* imageHeightPx * scaleY),
                                Color.White
                            )
                            drawTextLabel(
                                "右嘴角",
                                Offset(landmarks[288].x* imageWidthPx * scaleX + labelOffset, landmarks[288].y* imageHeightPx * scaleY),
                                Color.White
                            )
                        }
                        // The contour labels reuse the 67 and 297 points of group 3, pushed
                        // outward by labelOffset.
                        if (landmarks.size > 7 && showPoints.value[3]) {
                            drawTextLabel(
                                "右轮廓",
                                Offset(landmarks[297].x* imageWidthPx * scaleX + labelOffset, landmarks[297].y* imageHeightPx * scaleY),
                                Color.White
                            )
                            drawTextLabel(
                                "左轮廓",
                                Offset(landmarks[67].x* imageWidthPx * scaleX - labelOffset, landmarks[67].y* imageHeightPx * scaleY),
                                Color.White
                            )
                        }
                    }
                }
            }

            // Composed after the Canvas and aligned to the bottom of the square, so it sits over
            // the lower part of the photo. It gets its values and setters from the same states
            // that updateSelection writes, so either side can change the selection.
            FoldDegreeAnimationView(
                selectedIndex.value,
                isFinished.value,
                { selectedIndex.value = it },
                { isFinished.value = it },
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
            )
        }

        // Result text is composed only after completion. The when-expression turns only the
        // strings "1" to "5" into a level, and any other value returns null, so the let block is
        // skipped and nothing is shown.
        if (isAnimationComplete.value) {
            when (foldLevel.value) {
                "1" -> 1
                "2" -> 2
                "3" -> 3
                "4" -> 4
                "5" -> 5
                else -> null
            }?.let { level ->
                FoldDegreeText(text.value, isAnimationComplete.value, level)
            }
        }

        // A fixed gap between the image area or result text and the button.
        Spacer(modifier = Modifier.height(45.dp))

        // One button with two roles, chosen by isAnimationComplete. Before completion it starts
        // detection and shows "开始". After it, it offers the hairstyle match step with the "匹配发型"
        // label.
        SSJetPackComposeProgressButton(
            type = SSButtonType.CLOCK,
            width = 300.dp,
            height = 80.dp,
            onClick = {
                if (!isAnimationComplete.value) {
                    // LOADING is set before detection starts, so the button shows progress while
                    // HairstyleConverter works.
                    buttonState.value = SSButtonState.LOADING
                    // Drawing starts only when detection succeeded and produced a level. Without
                    // one, the overlay and the result text never appear and the button returns to
                    // IDLE for a retry.
                    getFaceLandmarks(selectedImage, faceLandmarks, foldLevel, context) { success, _ ->
                        if (success && foldLevel.value != null) {
                            // Only this flag is set here. The two LaunchedEffects take over from
                            // it and run the whole reveal without further calls from the click
                            // handler.
                            isDrawing.value = true
                        } else {
                            // A failed run returns the button to IDLE, so pressing it again
                            // retries detection on the same bitmap.
                            buttonState.value = SSButtonState.IDLE
                        }
                    }
                } else if (!PublicUtil.isVIP && !PublicUtil.isAppstoreCheck) {
                    // PopBottomDialog needs an Activity. If the context is not one, this branch
                    // does nothing and the press has no effect.
                    if (activity != null) {
                        PopBottomDialog.showPop(
                            context,
                            activity,
                            context.getString(R.string.purchase_item_matchinginfo),
                            context.getString(R.string.purchase_item_checkinginfo),
                            context.getString(R.string.purchase_item_latestinginfo),
                            context.getString(R.string.purchase_item_virtualhairstyle),
                            object : PopBottomDialog.PaymentCallback {
                                override fun onPaymentSuccess() {
                                    // The new screen is started only from the payment-success
                                    // callback, through the composable's coroutine scope. Failure
                                    // and closing leave the user on this screen.
                                    coroutineScope.launch {
                                        activity.startActivity(Intent(context, HairstyleMatchActivity::class.java))
                                    }
                                }
                                // Failure and closing do nothing, so after either one the user
                                // stays on this screen and can press the button again.
                                override fun onPaymentFailure() {}
                                override fun onDialogClosed() {}
                            }
                        )
                    }
                } else {
                    // Uses the plain context here, where the payment path uses the Activity, so
                    // this branch does not depend on the cast at the top of the function.
                    coroutineScope.launch {
                        context.startActivity(Intent(context, HairstyleMatchActivity::class.java))
                    }
                }
            },
            assetColor = Color.Black,
            buttonState = buttonState.value,
            cornerRadius = 20,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White,
                disabledContainerColor = Color.Gray
            ),
            text = if (isAnimationComplete.value) "匹配发型" else "开始",
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // Composed after the Column, so the sheet draws above the whole page. Its dismiss callback
    // clears the flag, which removes it from composition on the next recomposition.
    if (showBottomSheet.value) {
        BottomSheetDialog {
            showBottomSheet.value = false
        }
    }
}
