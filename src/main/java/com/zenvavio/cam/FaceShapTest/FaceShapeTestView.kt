/*
 * Shows a portrait bitmap in a square box and, on the user's tap, sends it to HairstyleConverter
 * for face landmarks, classifies the face shape with FaceShapeType, and animates the result over
 * the image. Control runs through Compose state: a successful result sets faceLandmarks, faceShape
 * and isDrawing, and three chained LaunchedEffect blocks then reveal point pairs, then the
 * connecting lines, then mark the animation complete. The Canvas redraws on each state change and
 * reads the landmark list only behind size guards, so a shorter list just draws fewer pairs. Once
 * the animation completes, the same button switches from starting the analysis to a VIP check that
 * either opens the editor or shows a purchase dialog first.
 */
package com.zenvavio.cam.FaceShapTest

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvavio.cam.R
import com.zenvavio.cam.WrapHair.HairstyleConverter
import com.zenvavio.cam.login.ui.PopBottomDialog
import com.zenvavio.cam.login.util.PublicUtil
import com.zenvavio.cam.ui.theme.orange
import com.simform.ssjetpackcomposeprogressbuttonlibrary.SSButtonState
import com.simform.ssjetpackcomposeprogressbuttonlibrary.SSButtonType
import com.simform.ssjetpackcomposeprogressbuttonlibrary.SSJetPackComposeProgressButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A null bitmap renders only a red message and nothing else. The caller's modifier is applied to
 * the root (the message or the Column), while inner boxes use fresh Modifier instances.
 */
@Composable
fun FaceShapeTestView(
    bitmap: Bitmap?,
    modifier: Modifier = Modifier
) {
    // The context serves three purposes: it reaches the HairstyleConverter singleton, it loads the
    // purchase dialog strings, and it is cast to an Activity for the dialog.
    val context = LocalContext.current

    // Holds the raw landmark list from the converter. The Canvas treats each coordinate as a
    // fraction of the bitmap size and pairs indices as (0,1), (2,3), (4,5) and (6,7).
    val faceLandmarks = remember { mutableStateOf<List<PointF>?>(null) }
    // Holds the shape name shown in the final capsule. If it is still null when the capsule draws,
    // the capsule falls back to "未知".
    val faceShape = remember { mutableStateOf<String?>(null) }
    val isLoading = remember { mutableStateOf(false) }  // 添加加载状态
    // Set to true only after landmarks arrive successfully. It is the key of the first animation
    // effect and also a condition for showing the Canvas at all.
    val isDrawing = remember { mutableStateOf(false) }
    // Each entry is replaced, never mutated in place. The Canvas reads entries 0 to 3, and each of
    // those gates one landmark pair and its labels.
    val showPoints = remember { mutableStateOf(List(8) { false }) } // 控制每个点的显示
    // Entry i gates the line joining landmark pair i. The lines only start after the point phase
    // sets isDrawingLines.
    val showLines = remember { mutableStateOf(List(4) { false }) }  // 控制每条线的显示
    // Links the two animation effects, so that line drawing starts only after the point phase's
    // wait has finished.
    val isDrawingLines = remember { mutableStateOf(false) }  // 添加线条绘制状态控制
    // Switches three things at once: the button's onClick branch, the button's text, and the
    // button's state (through the first effect). It also lets the shape capsule draw.
    val isAnimationComplete = remember { mutableStateOf(false) } // 添加动画完成状态

    // 获取位图的实际宽度和高度
    val bitmapWidth = bitmap?.width ?: 0
    // The 0 fallbacks only apply when the bitmap is null, and in that case the early return below
    // prevents any drawing. So the scale divisions that use these values only run with a real
    // bitmap.
    val bitmapHeight = bitmap?.height ?: 0

    // 获取屏幕像素密度
    val density = LocalDensity.current.density
    // The label for landmark 0 is lifted by this amount and the label for landmark 1 is pushed
    // down by it. At density 3 the shift is 75 px.
    val yOffset = with(LocalDensity.current) { 25.dp.toPx() }  // 文本基础Y轴偏移量
    // Right-side labels (even indices 2, 4, 6) shift right by this amount and left-side labels
    // (odd indices) shift left by it, which keeps text off the dots.
    val xOffset = with(LocalDensity.current) { 40.dp.toPx() }  // 文本基础X轴偏移量

    // 获取 Activity
    val activity = context as? Activity

    // This is a platform ARGB int rather than a Compose Color, because it feeds the
    // android.graphics.Paint used for the capsule background.
    val AppColor = android.graphics.Color.parseColor("#34C759")
    // The state moves IDLE → LOADING on the first tap. It goes back to IDLE if no landmarks are
    // found. On success it stays LOADING through the whole animation, until the effect below sets
    // SUCCESS.
    val clickBtnState = remember { mutableStateOf(SSButtonState.IDLE) }

    // 添加协程作用域
    val scope = rememberCoroutineScope()

    // 动画完成后按钮切换为成功状态
    LaunchedEffect(isAnimationComplete.value) {
        // The effect reruns each time the key changes, but only the true case acts. Nothing here
        // resets the state back to IDLE.
        if (isAnimationComplete.value) {
            clickBtnState.value = SSButtonState.SUCCESS
        }
    }

    // 添加动画效果
    LaunchedEffect(isDrawing.value) {
        // The effect restarts whenever isDrawing changes. When the value is false it does nothing,
        // so the animation only plays once a successful analysis sets the flag.
        if (isDrawing.value) {
            // 依次显示所有点
            launch {
                // The child coroutine reveals one entry every 400 ms, at 400, 800 … 3200 ms.
                // Because it runs concurrently, the parent's own delay below starts counting at
                // the same time.
                for (index in showPoints.value.indices) {
                    delay(400L)
                    // Copying the list gives the state a new value that is unequal to the old one,
                    // which is what triggers recomposition of the Canvas.
                    showPoints.value = showPoints.value.toMutableList().also { it[index] = true }
                }
            }

            // 等待所有点显示完成
            delay(showPoints.value.size * 400L)
            // This wait is 8 × 400 = 3200 ms, the same as the child's total. The lines therefore
            // start as the last entry is revealed, even though the Canvas only reads the first
            // four entries.
            isDrawingLines.value = true
        }
    }

    // 线条绘制的动画效果
    LaunchedEffect(isDrawingLines.value) {
        // The same pattern as the point effect: the four line flags turn on at 400, 800, 1200 and
        // 1600 ms after this effect starts.
        if (isDrawingLines.value) {
            Log.d("FaceShapeTest", "开始绘制线条")
            // 依次显示所有线条，全部显示后标记动画完成
            launch {
                for (index in showLines.value.indices) {
                    delay(400L)
                    showLines.value = showLines.value.toMutableList().also { it[index] = true }
                }
                // This runs inside the child, after the final line flag is set. Counted from
                // isDrawing, completion arrives about 3200 + 1600 = 4800 ms later.
                isAnimationComplete.value = true
            }
        }
    }

    // 函数获取面部特征点并更新UI状态
    fun getFaceLandmarks(
        context: Context,
        bitmap: Bitmap,
        isLoading: MutableState<Boolean>,
        faceLandmarks: MutableState<List<PointF>?>,
        faceShape: MutableState<String?>,
        isDrawing: MutableState<Boolean>
    ) {
        isLoading.value = true  // 开始加载

        HairstyleConverter.getInstance(context)
            .getFaceLandmarks(bitmap) { landmarks ->
                // 更新状态
                isLoading.value = false
                faceLandmarks.value = landmarks

                if (landmarks != null && landmarks.isNotEmpty()) {
                    Log.d("FaceShapeTestActivity", "成功获取特征点：${landmarks.size}")

                    // 计算脸型
                    val calculatedShape = FaceShapeType.determineFaceShape(landmarks)
                    faceShape.value = calculatedShape

                    // 在控制台打印脸型
                    Log.d("FaceShapeTestActivity", "检测到人脸形状：${calculatedShape}")

                    // 触发绘制
                    isDrawing.value = true
                } else {
                    Log.d("FaceShapeTestActivity", "获取特征点失败")
                }
            }
    }

    // 获取面部特征点并通过回调返回脸型
    fun getFaceLandmarks(
        bitmap: Bitmap,
        faceLandmarks: MutableState<List<PointF>?>,
        context: Context,
        onResult: (Boolean, String?) -> Unit
    ) {
        // This is the overload the button uses. Unlike the state-updating variant, it writes
        // faceLandmarks only on success and leaves faceShape and isDrawing to the onResult caller.
        // A null or empty list reports (false, null).
        HairstyleConverter.getInstance(context).getFaceLandmarks(bitmap) { landmarks ->
            if (landmarks != null && landmarks.isNotEmpty()) {
                faceLandmarks.value = landmarks
                Log.d("FaceShapeTestActivity", "成功获取特征点：${landmarks.size}")
                // The shape is computed from the full landmark list, not only from the eight
                // points the Canvas draws.
                val calculatedShape = FaceShapeType.determineFaceShape(landmarks)
                Log.d("FaceShapeTestActivity", "检测到人脸形状：${calculatedShape}")
                onResult(true, calculatedShape)
            } else {
                Log.d("FaceShapeTestActivity", "获取特征点失败")
                onResult(false, null)
            }
        }
    }

    // 检查 bitmap 是否为 null
    if (bitmap == null) {
        // The remember and LaunchedEffect calls above still run before this point, so the state
        // slots are registered even while the message shows.
        Text(
            text = "未接收到人像图片",
            modifier = modifier.fillMaxSize(),
            color = Color.Red
        )
        // Returning here skips the whole layout. Everything below can treat bitmap as non-null
        // through smart casting.
        return
    }

    // The layout stacks three parts from the top on black: a white header, a square image area,
    // and the button below a 45 dp spacer.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(0.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // 顶部文本区域
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .clip(RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                ))
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // A fixed title that does not depend on the analysis state.
            Text(
                text = "脸型小卡",
                color = Color.Black,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(modifier = Modifier.height(0.dp))

        // 图片和特征点显示区域
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // 显示原始图片
            Image(
                painter = BitmapPainter(bitmap.asImageBitmap()),
                contentDescription = "Selected Image",
                modifier = Modifier.fillMaxSize()
            )

            // 绘制脸部特征点和线条
            if (isDrawing.value && faceLandmarks.value != null) {
                // Both scale values use the display width. The image box fills the width with an
                // aspect ratio of 1, so its height equals its width, provided the box spans the
                // full display.
                val screenWidth = LocalContext.current.resources.displayMetrics.widthPixels
                // Taking height from widthPixels is what makes the Y mapping fit a square box
                // rather than the screen's height.
                val boxHeight = LocalContext.current.resources.displayMetrics.widthPixels

                // 计算缩放比例
                val scaleFactorX = screenWidth.toFloat() / bitmapWidth
                // Each landmark coordinate is multiplied by the bitmap size and then by this
                // factor, so the bitmap size cancels out. For example, x = 0.5 with a 1000 px wide
                // bitmap on a 1080 px wide display gives 0.5 × 1000 × 1.08 = 540 px. The Y axis
                // follows the same pattern using boxHeight.
                val scaleFactorY = boxHeight.toFloat() / bitmapHeight

                // The Canvas is drawn after the Image inside the same Box, so points, lines,
                // labels and the capsule all paint on top of the photo.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // The value is read again inside the draw scope, so the draw lambda observes
                    // this state as well as the enclosing composition.
                    val landmarks = faceLandmarks.value

                    if (landmarks != null) {
                        // Checking size > 1 guarantees that indices 0 and 1 exist. Each later
                        // block checks the next odd index the same way, so a list of, say, 5
                        // points draws only the red and green pairs.
                        if (landmarks.size > 1 && showPoints.value[0]) {
                            // Pair (0,1) is drawn in red and labeled hairline and chin bottom, so
                            // its line runs down the face's length.
                            drawCircle(
                                color = Color.Red,
                                radius = 16f,
                                center = Offset(
                                    landmarks[0].x * bitmapWidth * scaleFactorX,
                                    landmarks[0].y * bitmapHeight * scaleFactorY
                                )
                            )
                            drawCircle(
                                color = Color.Red,
                                radius = 16f,
                                center = Offset(
                                    landmarks[1].x * bitmapWidth * scaleFactorX,
                                    landmarks[1].y * bitmapHeight * scaleFactorY
                                )
                            )
                            // 左右两点绘制完成后，绘制对应的线
                            if (showLines.value[0]) {
                                // Line flags are only set after the point phase has finished, so a
                                // line always appears after both of its endpoints are already
                                // visible.
                                drawLine(
                                    color = Color.Red,
                                    start = Offset(
                                        landmarks[0].x * bitmapWidth * scaleFactorX,
                                        landmarks[0].y * bitmapHeight * scaleFactorY
                                    ),
                                    end = Offset(
                                        landmarks[1].x * bitmapWidth * scaleFactorX,
                                        landmarks[1].y * bitmapHeight * scaleFactorY
                                    ),
                                    strokeWidth = 2f
                                )
                            }
                        }

                        // Pair (2,3) is drawn in green and labeled as the right and left forehead.
                        if (landmarks.size > 3 && showPoints.value[1]) {
                            drawCircle(
                                color = Color.Green,
                                radius = 16f,
                                center = Offset(
                                    landmarks[2].x * bitmapWidth * scaleFactorX,
                                    landmarks[2].y * bitmapHeight * scaleFactorY
                                )
                            )
                            drawCircle(
                                color = Color.Green,
                                radius = 16f,
                                center = Offset(
                                    landmarks[3].x * bitmapWidth * scaleFactorX,
                                    landmarks[3].y * bitmapHeight * scaleFactorY
                                )
                            )
                            // 左右两点绘制完成后，绘制对应的线
                            if (showLines.value[1]) {
                                drawLine(
                                    color = Color.Green,
                                    start = Offset(
                                        landmarks[2].x * bitmapWidth * scaleFactorX,
                                        landmarks[2].y * bitmapHeight * scaleFactorY
                                    ),
                                    end = Offset(
                                        landmarks[3].x * bitmapWidth * scaleFactorX,
                                        landmarks[3].y * bitmapHeight * scaleFactorY
                                    ),
                                    strokeWidth = 2f
                                )
                            }
                        }

                        // Pair (4,5) is drawn in blue and labeled as the right and left
                        // cheekbones.
                        if (landmarks.size > 5 && showPoints.value[2]) {
                            drawCircle(
                                color = Color.Blue,
                                radius = 16f,
                                center = Offset(
                                    landmarks[4].x * bitmapWidth * scaleFactorX,
                                    landmarks[4].y * bitmapHeight * scaleFactorY
                                )
                            )
                            drawCircle(
                                color = Color.Blue,
                                radius = 16f,
                                center = Offset(
                                    landmarks[5].x * bitmapWidth * scaleFactorX,
                                    landmarks[5].y * bitmapHeight * scaleFactorY
                                )
                            )
                            // 左右两点绘制完成后，绘制对应的线
                            if (showLines.value[2]) {
                                drawLine(
                                    color = Color.Blue,
                                    start = Offset(
                                        landmarks[4].x * bitmapWidth * scaleFactorX,
                                        landmarks[4].y * bitmapHeight * scaleFactorY
                                    ),
                                    end = Offset(
                                        landmarks[5].x * bitmapWidth * scaleFactorX,
                                        landmarks[5].y * bitmapHeight * scaleFactorY
                                    ),
                                    strokeWidth = 2f
                                )
                            }
                        }

                        // Pair (6,7) uses the theme's orange and is labeled as the right and left
                        // jaw.
                        if (landmarks.size > 7 && showPoints.value[3]) {
                            drawCircle(
                                color = orange,
                                radius = 16f,
                                center = Offset(
                                    landmarks[6].x * bitmapWidth * scaleFactorX,
                                    landmarks[6].y * bitmapHeight * scaleFactorY
                                )
                            )
                            drawCircle(
                                color = orange,
                                radius = 16f,
                                center = Offset(
                                    landmarks[7].x * bitmapWidth * scaleFactorX,
                                    landmarks[7].y * bitmapHeight * scaleFactorY
                                )
                            )
                            // 左右两点绘制完成后，绘制对应的线
                            if (showLines.value[3]) {
                                drawLine(
                                    color = orange,
                                    start = Offset(
                                        landmarks[6].x * bitmapWidth * scaleFactorX,
                                        landmarks[6].y * bitmapHeight * scaleFactorY
                                    ),
                                    end = Offset(
                                        landmarks[7].x * bitmapWidth * scaleFactorX,
                                        landmarks[7].y * bitmapHeight * scaleFactorY
                                    ),
                                    strokeWidth = 2f
                                )
                            }
                        }

                        // 根据图片尺寸调整文字显示位置
                        if (landmarks.size > 1 && showPoints.value[0]) {
                            // The labels are drawn after all circles and lines, so they sit above
                            // them. They use the same point flags, so each label appears together
                            // with its pair.
                            drawTextLabel(
                                "发际线",
                                Offset(
                                    landmarks[0].x * bitmapWidth * scaleFactorX,
                                    landmarks[0].y * bitmapHeight * scaleFactorY - yOffset
                                ),
                                Color.White
                            )
                            // The chin label sits below the point (+yOffset), while the hairline
                            // label above sits above its point.
                            drawTextLabel(
                                "下巴底部",
                                Offset(
                                    landmarks[1].x * bitmapWidth * scaleFactorX,
                                    landmarks[1].y * bitmapHeight * scaleFactorY + yOffset
                                ),
                                Color.White
                            )
                        }

                        // For each side pair, the even index gets +xOffset and the odd index gets
                        // −xOffset.
                        if (landmarks.size > 3 && showPoints.value[1]) {
                            drawTextLabel(
                                "右前额",
                                Offset(
                                    landmarks[2].x * bitmapWidth * scaleFactorX + xOffset,
                                    landmarks[2].y * bitmapHeight * scaleFactorY
                                ),
                                Color.White
                            )
                            drawTextLabel(
                                "左前额",
                                Offset(
                                    landmarks[3].x * bitmapWidth * scaleFactorX - xOffset,
                                    landmarks[3].y * bitmapHeight * scaleFactorY
                                ),
                                Color.White
                            )
                        }

                        if (landmarks.size > 5 && showPoints.value[2]) {
                            drawTextLabel(
                                "右颧骨",
                                Offset(
                                    landmarks[4].x * bitmapWidth * scaleFactorX + xOffset,
                                    landmarks[4].y * bitmapHeight * scaleFactorY
                                ),
                                Color.White
                            )
                            drawTextLabel(
                                "左颧骨",
                                Offset(
                                    landmarks[5].x * bitmapWidth * scaleFactorX - xOffset,
                                    landmarks[5].y * bitmapHeight * scaleFactorY
                                ),
                                Color.White
                            )
                        }

                        if (landmarks.size > 7 && showPoints.value[3]) {
                            drawTextLabel(
                                "右下巴",
                                Offset(
                                    landmarks[6].x * bitmapWidth * scaleFactorX + xOffset,
                                    landmarks[6].y * bitmapHeight * scaleFactorY
                                ),
                                Color.White
                            )
                            drawTextLabel(
                                "左下巴",
                                Offset(
                                    landmarks[7].x * bitmapWidth * scaleFactorX - xOffset,
                                    landmarks[7].y * bitmapHeight * scaleFactorY
                                ),
                                Color.White
                            )
                        }

                        // 在最后一个点绘制完成并显示形状后添加绿色胶囊
                        if (isAnimationComplete.value) {
                            // 获取人脸形状名称
                            val shapeName = faceShape.value ?: "未知"

                            // 使用相同密度调整绿色胶囊尺寸
                            val textSize = 20f * density
                            // All capsule sizes scale with density. At density 3 this gives 60 px
                            // text, 24 px padding and a 36 px corner radius.
                            val padding = 8f * density
                            val cornerRadius = 12f * density

                            // These are platform Paint objects because the capsule is drawn
                            // through nativeCanvas, which needs pixel text measuring and drawText.
                            val paint = Paint().apply {
                                this.color = android.graphics.Color.WHITE
                                this.textSize = textSize
                                isAntiAlias = true
                            }

                            // The background uses the green AppColor int parsed above, which sits
                            // behind the white text.
                            val backgroundPaint = Paint().apply {
                                this.color = AppColor
                                isAntiAlias = true
                            }

                            val bounds = android.graphics.Rect()
                            // getTextBounds returns the tight ink box relative to the baseline.
                            // bounds.top is usually negative (above the baseline) and
                            // bounds.bottom holds any descent.
                            paint.getTextBounds(shapeName, 0, shapeName.length, bounds)
                            val textWidth = bounds.width()
                            val textHeight = bounds.height()

                            // 胶囊上边缘：距画布底部留出文字高度、两倍内边距和15像素
                            val top = size.height - textHeight - padding * 2 - 15

                            // 胶囊左边距50像素
                            val left = 50f
                            // The capsule width fits the measured text plus padding on each side.
                            // Starting at x = 50, text 150 px wide at density 3 gives right = 50 +
                            // 150 + 48 = 248.
                            val right = left + textWidth + padding * 2

                            // 根据文字高度调整上下填充
                            // Because top is size.height − textHeight − 2·padding − 15, the
                            // capsule's bottom edge always sits 15 px above the Canvas bottom. The
                            // capsule grows upward as the text gets taller. For example, at
                            // density 3 the padding is 24 px, so text 45 px tall gives a capsule
                            // 93 px tall.
                            val bottom = top + textHeight + padding * 2

                            // 绘制胶囊背景
                            drawContext.canvas.nativeCanvas.apply {
                                // The background rectangle is drawn before the text so that the
                                // text paints over it. The same radius is used on both axes.
                                drawRoundRect(
                                    left,
                                    top,
                                    right,
                                    bottom,
                                    cornerRadius,
                                    cornerRadius,
                                    backgroundPaint
                                )

                                // 文字绘制时的位置计算
                                val textY = top + (bottom - top + textHeight) / 2f - bounds.bottom

                                // 绘制文字
                                drawText(
                                    shapeName,
                                    left + (right - left - textWidth) / 2f,
                                    textY,
                                    paint
                                )
                            }
                        }
                    }
                }
            }
        }

        // 底部按钮区域
        Spacer(modifier = Modifier.height(45.dp))
        // One button serves both phases, and isAnimationComplete decides which branch onClick
        // takes. The CLOCK type shows the library's progress animation while the state is LOADING.
        SSJetPackComposeProgressButton(
            width = 300.dp,
            height = 80.dp,
            onClick = {
                if (!isAnimationComplete.value) {
                    // 第一阶段：分析人脸
                    clickBtnState.value = SSButtonState.LOADING
                    // The first tap runs the analysis. On success, the shape is stored and
                    // isDrawing is set, which starts the point animation. On failure, neither is
                    // set, so nothing is drawn, and the button returns to IDLE for a retry.
                    getFaceLandmarks(bitmap, faceLandmarks, context) { success, shape ->
                        if (success) {
                            // Setting faceShape before isDrawing means the shape name is already
                            // stored by the time the animation chain can finish and draw the
                            // capsule.
                            faceShape.value = shape
                            isDrawing.value = true
                        } else {
                            // Nothing else is reset, so the next tap simply runs the analysis
                            // again on the same bitmap.
                            clickBtnState.value = SSButtonState.IDLE
                        }
                    }
                } else {
                    // 第二阶段：检查 VIP 状态
                    if (PublicUtil.isVIP || PublicUtil.isAppstoreCheck) {
                        // 已是 VIP 或处于审核状态时直接继续
                        scope.launch {
                            // The editor call runs in the composition's coroutine scope, which is
                            // cancelled if this view leaves the composition.
                            matchAndOpenEditor(context)
                        }
                    } else {
                        // 如果不是 VIP，显示支付弹窗
                        activity?.let { act ->
                            PopBottomDialog.showPop(
                                context,
                                act,
                                context.getString(R.string.purchase_item_matchinginfo),
                                context.getString(R.string.purchase_item_checkinginfo),
                                context.getString(R.string.purchase_item_latestinginfo),
                                context.getString(R.string.purchase_item_virtualhairstyle)
                            ) { isSuccess ->
                                if (isSuccess) {
                                    // Only a successful purchase continues to the editor. Any
                                    // other result leaves the button in SUCCESS, so the user can
                                    // tap again. When the context is not an Activity, the tap
                                    // shows no dialog at all.
                                    scope.launch {
                                        matchAndOpenEditor(context)
                                    }
                                }
                            }
                        }
                    }
                }
            },
            assetColor = Color.Black,
            buttonState = clickBtnState.value,
            type = SSButtonType.CLOCK,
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
}
