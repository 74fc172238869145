/*
 * Runs an onboarding step that shows a face-shape card: FaceShapePageActivity hosts FaceShapePage
 * in the app theme and opens TwoPageActivity when the continue button is tapped. FaceShapePage
 * picks a portrait drawable, a 25-point landmark set and one of four hairstyle lists from the
 * stored gender and the continent value, then animates the landmarks in timed stages. The stages
 * chain through shared state: setting selectedImage turns isDrawing on, which reveals four point
 * pairs one by one, then isDrawingLines reveals their connecting lines, and isAnimationComplete
 * finally paints a badge at the bottom of the image. Below the image, hairstylePreviewFaceshape
 * lays out three hairstyle cards, each with a strip of three thumbnails from
 * smallImagePreviewFaceshape.
 */
package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.LocalContext
import com.zenvavio.cam.ui.theme.MyAppTheme
import android.content.Context
import android.graphics.PointF
import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvavio.cam.FaceShapTest.drawTextLabel
import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import com.zenvavio.cam.ui.theme.orange
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps no state of its own; all UI and selection logic live in FaceShapePage, and this class only
 * supplies the theme and the navigation callback.
 */
class FaceShapePageActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyAppTheme {
                // The activity's context is passed down so FaceShapePage can read the stored
                // gender and resolve hairstyle drawables by name.
                val context = LocalContext.current
                FaceShapePage(context, onNext = {
                    navigateToTwoPage()
                })
            }
        }
    }

    /**
     * Starts TwoPageActivity with slide animations; this activity is not finished here, so it
     * stays on the back stack beneath the next page.
     */
    private fun navigateToTwoPage() {
        val intent = Intent(this, TwoPageActivity::class.java)
        startActivity(intent)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}

/**
 * onNext is invoked only from the continue button at the bottom; context is used for the gender
 * lookup and for getIdentifier calls in the hairstyle row.
 */
@Composable
fun FaceShapePage(context: Context,onNext: () -> Unit) {

    // Null until the effect below runs after the first composition, so the first frame shows an
    // empty square; its change to a non-null id is what starts the whole animation chain.
    val selectedImage = remember { mutableStateOf<Int?>(null) }
    // Falls back to "Female" when nothing is stored; the matches below are exact, case-sensitive
    // string comparisons, so any other value lands in the else branches.
    val userGender = UserCurrentInformation.getUserGender(context) ?: "Female"
    // Only the values "Asia" and "Other" are matched anywhere in this function; anything else
    // takes the default branches.
    val continent = UserCurrentInformation.continentForIsWestEast()

    // Keyed on both inputs, so a change in either reassigns the picture. Example: continent
    // "Other" with gender "Male" selects oumei_boy_faceshape, while an unmatched pair such as
    // "Asia" with "Unknown" gets the default drawable.
    LaunchedEffect(userGender, continent) {
        selectedImage.value = when {
            continent == "Asia" && userGender == "Female" -> R.drawable.asian_girl_faceshape
            continent == "Asia" && userGender == "Male" -> R.drawable.asian_boy_faceshape
            continent == "Other" && userGender == "Female" -> R.drawable.oumei_girl_faceshape
            continent == "Other" && userGender == "Male" -> R.drawable.oumei_boy_faceshape
            else -> R.drawable.yi_page1_asian_girl // 默认图片
        }
    }

    // These lists are rebuilt on every composition because stringResource may only be called from
    // composable code; the author text therefore follows the current locale. Image fields are
    // drawable names, resolved later with getIdentifier.
    val hairstylesGirlUSA = listOf(
        HairstyleDemo(
            "1",
            imageName = "hairstyle1_usa_girl",
            smallImage1 = "small1_1_usa_girl",
            smallImage2 = "small1_2_usa_girl",
            smallImage3 = "small1_3_usa_girl",
            author = stringResource(R.string.three_stylish)
        ),
        HairstyleDemo(
            "2",
            imageName = "hairstyle2_usa_girl",
            smallImage1 = "small2_1_usa_girl",
            smallImage2 = "small2_2_usa_girl",
            smallImage3 = "small2_3_usa_girl",
            author = stringResource(R.string.three_classic)
        ),
        HairstyleDemo(
            "3",
            imageName = "hairstyle3_usa_girl",
            smallImage1 = "small3_1_usa_girl",
            smallImage2 = "small3_2_usa_girl",
            smallImage3 = "small3_3_usa_girl",
            author = stringResource(R.string.three_latest)
        )
    )

    val hairstylesBoyUSA = listOf(
        HairstyleDemo(
            "1",
            imageName = "hairstyle1_usa_boy",
            smallImage1 = "small1_1_usa_boy",
            smallImage2 = "small1_2_usa_boy",
            smallImage3 = "small1_3_usa_boy",
            author = stringResource(R.string.three_stylish)
        ),
        HairstyleDemo(
            "2",
            imageName = "hairstyle2_usa_boy",
            smallImage1 = "small2_1_usa_boy",
            smallImage2 = "small2_2_usa_boy",
            smallImage3 = "small2_3_usa_boy",
            author = stringResource(R.string.three_classic)
        ),
        HairstyleDemo(
            "3",
            imageName = "hairstyle3_usa_boy",
            smallImage1 = "small3_1_usa_boy",
            smallImage2 = "small3_2_usa_boy",
            smallImage3 = "small3_3_usa_boy",
            author = stringResource(R.string.three_latest)
        )
    )


    // Same three-entry layout as the lists above: ids "1" to "3", one main image and three
    // thumbnails each, and the same three author strings in the same order.
    val hairstylesGirlAsian = listOf(
        HairstyleDemo("1", imageName = "hairstyle1_asian_girl", smallImage1 = "small1_1_asian_girl", smallImage2 = "small1_2_asian_girl", smallImage3 = "small1_3_asian_girl", author = stringResource(R.string.three_stylish)),
        HairstyleDemo("2", imageName = "hairstyle2_asian_girl", smallImage1 = "small2_1_asian_girl", smallImage2 = "small2_2_asian_girl", smallImage3 = "small2_3_asian_girl", author = stringResource(R.string.three_classic)),
        HairstyleDemo("3", imageName = "hairstyle3_asian_girl", smallImage1 = "small3_1_asian_girl", smallImage2 = "small3_2_asian_girl", smallImage3 = "small3_3_asian_girl", author = stringResource(R.string.three_latest))
    )

    val hairstylesBoyAsian = listOf(
        HairstyleDemo("1", imageName = "hairstyle1_asian_boy", smallImage1 = "small1_1_asian_boy", smallImage2 = "small1_2_asian_boy", smallImage3 = "small1_3_asian_boy", author = stringResource(R.string.three_stylish)),
        HairstyleDemo("2", imageName = "hairstyle2_asian_boy", smallImage1 = "small2_1_asian_boy", smallImage2 = "small2_2_asian_boy", smallImage3 = "small2_3_asian_boy", author = stringResource(R.string.three_classic)),
        HairstyleDemo("3", imageName = "hairstyle3_asian_boy", smallImage1 = "small3_1_asian_boy", smallImage2 = "small3_2_asian_boy", smallImage3 = "small3_3_asian_boy", author = stringResource(R.string.three_latest))
    )


    // Selected hairstyle state shared with the preview row through onSelectHairstyle.
    var selectedHairstyle by remember { mutableStateOf<HairstyleDemo?>(null) }
    // Called during composition, so it runs again on every recomposition; it receives all four
    // lists plus a setter that writes selectedHairstyle.
    setDefaultHairstyle(continent, userGender, hairstylesGirlUSA, hairstylesBoyUSA,hairstylesGirlAsian, hairstylesBoyAsian) { selectedHairstyle = it }


    // 面部特征点（跟图像同样大小）
    val defaultLandmarks = listOf(
        PointF(0.5089f, 0.1952f),  // 额头顶部
        PointF(0.5318f, 0.7149f),  // 下巴底部
        PointF(0.6791f, 0.3134f),  // 右额头
        PointF(0.3461f, 0.3332f),  // 左额头
        PointF(0.6977f, 0.4493f),  // 右颧骨
        PointF(0.3275f, 0.4727f),  // 左颧骨
        PointF(0.6746f, 0.5726f),  // 右下巴
        PointF(0.3656f, 0.5925f),  // 左下巴
        PointF(0.3483f, 0.5511f),
        PointF(0.3656f, 0.5925f),
        PointF(0.3863f, 0.6268f),
        PointF(0.41f, 0.6542f),
        PointF(0.4344f, 0.6733f),
        PointF(0.4556f, 0.6907f),
        PointF(0.4779f, 0.7052f),
        PointF(0.5036f, 0.7154f),
        PointF(0.5318f, 0.7149f),
        PointF(0.563f, 0.7109f),
        PointF(0.5838f, 0.6974f),
        PointF(0.6015f, 0.6816f),
        PointF(0.6169f, 0.6633f),
        PointF(0.6382f, 0.6358f),
        PointF(0.6571f, 0.608f),
        PointF(0.6746f, 0.5726f),
        PointF(0.6866f, 0.5273f)
    )

    // 亚洲男生使用的特征点（跟图像同样大小）
    var landmarks =listOf(
        PointF(0.4951f, 0.1804f),
        PointF(0.4865f, 0.6952f),
        PointF(0.651f, 0.3006f),
        PointF(0.3362f, 0.3013f),
        PointF(0.6761f, 0.4368f),
        PointF(0.311f, 0.4379f),
        PointF(0.6535f, 0.5598f),
        PointF(0.3321f, 0.5591f),
        PointF(0.3202f, 0.5193f),
        PointF(0.3321f, 0.5591f),
        PointF(0.35f, 0.5949f),
        PointF(0.3702f, 0.6175f),
        PointF(0.3933f, 0.6461f),
        PointF(0.4119f, 0.6636f),
        PointF(0.432f, 0.6794f),
        PointF(0.456f, 0.6902f),
        PointF(0.4865f, 0.6952f),
        PointF(0.5196f, 0.6897f),
        PointF(0.5441f, 0.6773f),
        PointF(0.5653f, 0.6616f),
        PointF(0.5863f, 0.6427f),
        PointF(0.6114f, 0.6185f),
        PointF(0.6325f, 0.5932f),
        PointF(0.6535f, 0.5598f),
        PointF(0.6659f, 0.5171f)
    )

    // 欧美女生特征点（跟图像同样大小）
    val otherFemaleLandmarks = listOf(
        PointF(0.461f, 0.1861f),  // 额头顶部
        PointF(0.4832f, 0.6933f),  // 下巴底部
        PointF(0.6420f, 0.2942f),  // 右额头
        PointF(0.3119f, 0.3114f),  // 左额头
        PointF(0.6797f, 0.4326f),  // 右颧骨
        PointF(0.3067f, 0.4488f),  // 左颧骨
        PointF(0.6528f, 0.5578f),  // 右下巴
        PointF(0.3399f, 0.5677f),  // 左下巴
        PointF(0.3257f, 0.5258f),
        PointF(0.3399f, 0.5677f),
        PointF(0.3565f, 0.6031f),
        PointF(0.3733f, 0.6277f),
        PointF(0.3964f, 0.6506f),
        PointF(0.4137f, 0.6678f),
        PointF(0.4321f, 0.6802f),
        PointF(0.4543f, 0.6925f),
        PointF(0.4832f, 0.6933f),
        PointF(0.5121f, 0.6872f),
        PointF(0.5377f, 0.6771f),
        PointF(0.5599f, 0.6625f),
        PointF(0.5807f, 0.6443f),
        PointF(0.6084f, 0.6207f),
        PointF(0.6306f, 0.5932f),
        PointF(0.6528f, 0.5578f),
        PointF(0.6667f, 0.5138f)
    )

    // 欧美男生特征点（跟图像同样大小）
    val otherMaleLandmarks = listOf(
        PointF(0.4585f, 0.1804f),  // 额头顶部
        PointF(0.5261f, 0.7071f),  // 下巴底部
        PointF(0.6222f, 0.2778f),  // 右额头
        PointF(0.3236f, 0.3248f),  // 左额头
        PointF(0.6721f, 0.4176f),  // 右颧骨
        PointF(0.3179f, 0.4706f),  // 左颧骨
        PointF(0.6695f, 0.5462f),  // 右下巴
        PointF(0.3575f, 0.5917f),  // 左下巴
        PointF(0.3396f, 0.5502f),
        PointF(0.3575f, 0.5917f),
        PointF(0.3785f, 0.6254f),
        PointF(0.4012f, 0.6493f),
        PointF(0.4263f, 0.6710f),
        PointF(0.4477f, 0.6845f),
        PointF(0.4684f, 0.6994f),
        PointF(0.4934f, 0.7077f),
        PointF(0.5261f, 0.7071f),
        PointF(0.5589f, 0.6974f),
        PointF(0.5827f, 0.6812f),
        PointF(0.6026f, 0.6645f),
        PointF(0.6217f, 0.6415f),
        PointF(0.6408f, 0.6114f),
        PointF(0.6546f, 0.5832f),
        PointF(0.6695f, 0.5462f),
        PointF(0.6763f, 0.4998f)
    )

    // First stage flag; it flips to true once an image is chosen and is never set back to false in
    // this function.
    val isDrawing = remember { mutableStateOf(false) }
    // Eight reveal flags set 400 ms apart; the Canvas reads indices 0 to 3 to decide which of the
    // four point pairs are visible.
    val showPoints = remember { mutableStateOf(List(8) { false }) } // List to track which points should be shown
    // One flag per point pair; index i gates the line joining that pair.
    val showLines = remember { mutableStateOf(List(4) { false }) } // 跟踪每对点的线条显示状态
    val isDrawingLines = remember { mutableStateOf(false) } // 控制线条绘制状态
    // Turns true only after the last line flag plus its 400 ms wait, and gates the badge drawn at
    // the bottom of the image.
    val isAnimationComplete = remember { mutableStateOf(false) }

    // Bridges the image choice to the drawing stage: once the effect at 173 has stored an id,
    // drawing begins.
    LaunchedEffect(selectedImage.value) {
        if (selectedImage.value != null) {
            isDrawing.value = true
        }
    }

    // The reveal loop runs in a child coroutine while this parent waits a fixed time derived from
    // the list size, 8 × 400 = 3200 ms, before starting lines. The wait is time-based rather than
    // tied to the loop finishing, so changing the 400 ms step below also needs the 400L here
    // changed.
    LaunchedEffect(isDrawing.value) {
        if (isDrawing.value) {
            // 逐个显示点
            launch {
                for (i in showPoints.value.indices) {
                    // A fresh copy is built and assigned because the state only notices a new
                    // value; under the default structural-equality policy the changed element
                    // makes it unequal to the old list and triggers a redraw.
                    val newList = showPoints.value.toMutableList().apply {
                        this[i] = true
                    }
                    showPoints.value = newList
                    // With this spacing, pair 0 appears at 0 ms, pair 1 at 400 ms, pair 2 at 800
                    // ms and pair 3 at 1200 ms after drawing starts.
                    delay(400)
                }
            }
            // 等待点绘制完成
            delay(showPoints.value.size * 400L)
            // 点绘制完成后开始绘制线条
            isDrawingLines.value = true
        }
    }
    // Lines appear 400 ms apart starting about 3200 ms in; after four steps (1600 ms) the
    // completion flag is set, roughly 4800 ms after drawing began.
    LaunchedEffect(isDrawingLines.value) {
        if (isDrawingLines.value) {
            Log.d("FaceShapeTest", "开始绘制线条")
            launch {
                for (i in showLines.value.indices) {
                    val newList = showLines.value.toMutableList().apply {
                        this[i] = true
                    }
                    showLines.value = newList
                    delay(400) // 每对点的线条绘制延迟
                }
                // Set inside the child coroutine after the loop, so it can only happen once every
                // line flag is true.
                isAnimationComplete.value = true
            }
        }
    }

    // 获取屏幕密度
    val density = LocalDensity.current.density
    // Converted once to pixels for Canvas use; at density 3 this is 75 px, used to move the top
    // label up and the chin label down.
    val labelOffsetY = with(LocalDensity.current) { 25.dp.toPx() } // 转换为 px 偏移，垂直方向偏移
    // At density 3 this is 120 px, used to push right-side labels rightward and left-side labels
    // leftward, away from the face.
    val labelOffsetX = with(LocalDensity.current) { 40.dp.toPx() } // 水平方向偏移量
    // Parsed into an ARGB Int because the badge is painted with a native android.graphics.Paint,
    // which takes Int colors.
    val overlayColor = android.graphics.Color.parseColor("#34C759") // 统一的遮盖层颜色

    // Picks the landmark set to match the picture chosen at 173. Each set holds 25 points given as
    // fractions of image width and height, whose first eight entries form four pairs: indices 0/1,
    // 2/3, 4/5 and 6/7. The Asia/Male branch keeps the initial list; unmatched inputs use
    // defaultLandmarks, while the hairstyle row at 864 sends them to hairstylesGirlUSA, so these
    // three choices must be edited together.
    when {
        continent == "Asia" && userGender == "Female" -> {
            landmarks = defaultLandmarks
        }
        continent == "Asia" && userGender == "Male" -> {
            // 沿用亚洲男生特征点
        }
        continent == "Other" && userGender == "Female" -> {
            landmarks = otherFemaleLandmarks
        }
        continent == "Other" && userGender == "Male" -> {
            landmarks = otherMaleLandmarks
        }
        else -> {
            landmarks = defaultLandmarks

        }
    }

    // Stacks header, image, hairstyle row, caption and button from top to bottom, inset by the
    // safe-drawing insets so nothing sits under system bars or cutouts.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(WindowInsets.safeDrawing.asPaddingValues()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(15.dp))
        // Only the top corners are rounded, so the header reads as the top edge of the image card
        // directly below it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            Text("脸型小卡", color = Color.Black, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        }


        // Zero height keeps the header flush against the image.
        Spacer(modifier = Modifier.height(0.dp))


        // Width fills the column and aspectRatio 1 makes height equal to width; TopStart alignment
        // means the Canvas origin is the box's top-left corner, which the landmark math relies on.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f), // 确保是正方形
            contentAlignment = Alignment.TopStart
        ) {
            // Nothing inside the square is drawn while no image id is set.
            selectedImage.value?.let { imageResId ->
                val imageBitmap = ImageBitmap.imageResource(id = imageResId)
                // The landmark positions assume this image covers the whole square box, so a
                // non-square source drawable would shift the points relative to the face.
                Image(
                    bitmap = imageBitmap,
                    contentDescription = "Selected Image",
                    modifier = Modifier.fillMaxSize()
                )

                // The bitmap's pixel size only feeds the scale factors below, where it cancels out
                // of the final coordinates.
                val imageWidth = imageBitmap.width
                val imageHeight = imageBitmap.height

                // The overlay is composed only once isDrawing is true.
                if (isDrawing.value && landmarks != null) {
                    // 获取屏幕尺寸并计算缩放比例
                    val screenWidth = LocalContext.current.resources.displayMetrics.widthPixels
                    val screenHeight = LocalContext.current.resources.displayMetrics.widthPixels

                    // Example: a 1000 px wide image on a 1080 px display gives scaleX 1.08, so a
                    // fraction 0.5 maps to 0.5 × 1000 × 1.08 = 540 px; the image width cancels,
                    // leaving fraction × display width.
                    val scaleX = screenWidth.toFloat() / imageWidth
                    // Also derived from the display width read just above, so y becomes fraction ×
                    // display width as well, which fits the square box; for example 0.7149 × 1080
                    // ≈ 772 px.
                    val scaleY = screenHeight.toFloat() / imageHeight

                    // 绘制特征点
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        // Float copies so the multiplications below stay in floating point.
                        val imageWidthF = imageWidth.toFloat()
                        val imageHeightF = imageHeight.toFloat()

                        // Draw landmarks with text for each point
                        landmarks.forEachIndexed { _, _ ->
                            // 绘制第一对点（发际线和下巴底部）
                            if (landmarks.size > 1 && showPoints.value[0]) {
                                // 绘制发际线点
                                val hairlineX = landmarks[0].x * imageWidthF * scaleX
                                val hairlineY = landmarks[0].y * imageHeightF * scaleY
                                // Canvas units are pixels, so the 16 px radius and 2 px line
                                // widths look thinner on higher-density screens.
                                drawCircle(
                                    color = Color.Red,
                                    radius = 16f,
                                    center = Offset(
                                        hairlineX,
                                        hairlineY
                                    )
                                )

                                // 绘制下巴底部点
                                val chinX = landmarks[1].x * imageWidthF * scaleX
                                val chinY = landmarks[1].y * imageHeightF * scaleY
                                drawCircle(
                                    color = Color.Red,
                                    radius = 16f,
                                    center = Offset(
                                        chinX,
                                        chinY
                                    )
                                )

                                // 当 showLines[0] 为 true 时绘制线条
                                if (showLines.value[0]) {
                                    // The line for a pair is drawn only after its flag in
                                    // showLines is set, so points are visible on their own for a
                                    // while before being joined.
                                    drawLine(
                                        color = Color.Red,
                                        start = Offset(hairlineX, hairlineY),
                                        end = Offset(chinX, chinY),
                                        strokeWidth = 2f
                                    )
                                }
                            }

                            // 绘制第二对点（左右额头）
                            if (landmarks.size > 3 && showPoints.value[1]) {
                                // 绘制右额头点
                                val rightForeheadX = landmarks[2].x * imageWidthF * scaleX
                                val rightForeheadY = landmarks[2].y * imageHeightF * scaleY
                                drawCircle(
                                    color = Color.Green,
                                    radius = 16f,
                                    center = Offset(
                                        rightForeheadX,
                                        rightForeheadY
                                    )
                                )

                                // 绘制左额头点
                                val leftForeheadX = landmarks[3].x * imageWidthF * scaleX
                                val leftForeheadY = landmarks[3].y * imageHeightF * scaleY
                                drawCircle(
                                    color = Color.Green,
                                    radius = 16f,
                                    center = Offset(
                                        leftForeheadX,
                                        leftForeheadY
                                    )
                                )

                                // 当 showLines[1] 为 true 时绘制线条
                                if (showLines.value[1]) {
                                    drawLine(
                                        color = Color.Green,
                                        start = Offset(rightForeheadX, rightForeheadY),
                                        end = Offset (leftForeheadX, leftForeheadY),
                                        strokeWidth = 2f
                                    )
                                }
                            }

                            // Third pair, indices 4 and 5, drawn in blue; it becomes visible 800
                            // ms into the point stage.
                            if (landmarks.size > 5 && showPoints.value[2]) {
                                // 绘制右颧骨点
                                val rightOrbitalX = landmarks[4].x * imageWidthF * scaleX
                                val rightOrbitalY = landmarks[4].y * imageHeightF * scaleY
                                drawCircle(
                                    color = Color.Blue,
                                    radius = 16f,
                                    center = Offset(
                                        rightOrbitalX,
                                        rightOrbitalY
                                    )
                                )

                                // 绘制左颧骨点
                                val leftOrbitalX = landmarks[5].x * imageWidthF * scaleX
                                val leftOrbitalY = landmarks[5].y * imageHeightF * scaleY
                                drawCircle(
                                    color = Color.Blue,
                                    radius = 16f,
                                    center = Offset(
                                        leftOrbitalX,
                                        leftOrbitalY
                                    )
                                )

                                // 当 showLines[2] 为 true 时绘制线条
                                if (showLines.value[2]) {
                                    drawLine(
                                        color = Color.Blue,
                                        start = Offset(rightOrbitalX, rightOrbitalY),
                                        end = Offset(leftOrbitalX, leftOrbitalY),
                                        strokeWidth = 2f
                                    )
                                }
                            }

                            // Fourth pair, indices 6 and 7, uses the theme's orange; each block
                            // checks the list size first so a shorter landmark list cannot index
                            // past its end.
                            if (landmarks.size > 7 && showPoints.value[3]) {
                                // 绘制右下巴点
                                val rightChinX = landmarks[6].x * imageWidthF * scaleX
                                val rightChinY = landmarks[6].y * imageHeightF * scaleY
                                drawCircle(
                                    color = orange,
                                    radius = 16f,
                                    center = Offset(
                                        rightChinX,
                                        rightChinY
                                    )
                                )

                                // 绘制左下巴点
                                val leftChinX = landmarks[7].x * imageWidthF * scaleX
                                val leftChinY = landmarks[7].y * imageHeightF * scaleY
                                drawCircle(
                                    color = orange,
                                    radius = 16f,
                                    center = Offset(
                                        leftChinX,
                                        leftChinY
                                    )
                                )

                                // 当 showLines[3] 为 true 时绘制线条
                                if (showLines.value[3]) {
                                    drawLine(
                                        color = orange,
                                        start = Offset(rightChinX, rightChinY),
                                        end = Offset(leftChinX, leftChinY),
                                        strokeWidth = 2f
                                    )
                                }
                            }

                            // 在图片上显示文字，使用实际像素坐标
                            if (landmarks.size > 1 && showPoints.value[0]) {
                                // Labels are drawn in a second pass after every circle and line,
                                // so later draw calls place the text on top of the shapes; the top
                                // label sits labelOffsetY above its point.
                                val hairlineX = landmarks[0].x * imageWidthF * scaleX
                                val hairlineY = landmarks[0].y * imageHeightF * scaleY
                                drawTextLabel("发际线", Offset(hairlineX, hairlineY - labelOffsetY), Color.White)

                                // Draw 下巴底部 label
                                val chinX = landmarks[1].x * imageWidthF * scaleX
                                // The chin label goes below its point, mirroring the top label
                                // above.
                                val chinY = landmarks[1].y * imageHeightF * scaleY
                                drawTextLabel(
                                    "下巴底部",
                                    Offset(chinX, chinY + labelOffsetY),
                                    Color.White
                                )
                            }
                            // Right-hand points get labels shifted right by labelOffsetX and
                            // left-hand points get labels shifted left, keeping the text off the
                            // face center.
                            if (landmarks.size > 3 && showPoints.value[1]) {
                                // Draw 右额头 label
                                val rightForeheadX = landmarks[2].x * imageWidthF * scaleX
                                val rightForeheadY = landmarks[2].y * imageHeightF * scaleY
                                drawTextLabel(
                                    "右前额",
                                    Offset(rightForeheadX + labelOffsetX, rightForeheadY),
                                    Color.White
                                )

                                val leftForeheadX = landmarks[3].x * imageWidthF * scaleX
                                val leftForeheadY = landmarks[3].y * imageHeightF * scaleY
                                drawTextLabel(
                                    "左前额",
                                    Offset(leftForeheadX - labelOffsetX, leftForeheadY),
                                    Color.White
                                )
                            }

                            if (landmarks.size > 5 && showPoints.value[2]) {
                                // Draw 右颧骨 label
                                val rightOrbitalX = landmarks[4].x * imageWidthF * scaleX
                                val rightOrbitalY = landmarks[4].y * imageHeightF * scaleY
                                drawTextLabel(
                                    "右颧骨",
                                    Offset(rightOrbitalX + labelOffsetX, rightOrbitalY),
                                    Color.White
                                )

                                val leftOrbitalX = landmarks[5].x * imageWidthF * scaleX
                                val leftOrbitalY = landmarks[5].y * imageHeightF * scaleY
                                drawTextLabel(
                                    "左颧骨",
                                    Offset(leftOrbitalX - labelOffsetX, leftOrbitalY),
                                    Color.White
                                )
                            }

                            if (landmarks.size > 7 && showPoints.value[3]) {
                                // Draw 右下巴 label
                                val rightChinX = landmarks[6].x * imageWidthF * scaleX
                                val rightChinY = landmarks[6].y * imageHeightF * scaleY
                                drawTextLabel(
                                    "右下巴",
                                    Offset(rightChinX + labelOffsetX, rightChinY),
                                    Color.White
                                )

                                val leftChinX = landmarks[7].x * imageWidthF * scaleX
                                val leftChinY = landmarks[7].y * imageHeightF * scaleY
                                drawTextLabel(
                                    "左下巴",
                                    Offset(leftChinX - labelOffsetX, leftChinY),
                                    Color.White
                                )
                            }

                            // The badge appears only after the final line stage has completed.
                            if (isAnimationComplete.value) {
                                // 绘制鹅蛋脸文字和背景
                                val padding = 8 * density
                                val cornerRadius = density * 12

                                // 设置画笔
                                val textPaint = android.graphics.Paint().apply {
                                    color = android.graphics.Color.WHITE
                                    // At density 3 the text size is 60 px.
                                    this.textSize = density * 20
                                    isAntiAlias = true
                                }
                                val rectPaint = android.graphics.Paint().apply {
                                    color = overlayColor
                                    isAntiAlias = true
                                }

                                val text = "鹅蛋脸"
                                val textBounds = android.graphics.Rect()
                                // getTextBounds gives the tight glyph box measured from the
                                // baseline, so its bottom is the distance the glyphs extend below
                                // the baseline.
                                textPaint.getTextBounds(text, 0, text.length, textBounds)

                                val textWidth = textBounds.width().toFloat()
                                val textHeight = textBounds.height().toFloat()

                                // 将遮盖层贴到底部
                                val rectLeft = 50f
                                // Places the badge 15 px above the canvas bottom. Example: canvas
                                // height 1080, text height 50, padding 24 gives rectTop = 1080 −
                                // 50 − 48 − 15 = 967 and rectBottom = 967 + 50 + 48 = 1065.
                                val rectTop = size.height - textHeight - padding * 2 - 15f
                                // The width is text width plus padding on both sides, starting 50
                                // px from the left edge.
                                val rectRight = textWidth + rectLeft + padding * 2
                                val rectBottom = rectTop + textHeight + padding * 2

                                // The native canvas is used so the rounded rectangle and the text
                                // can both use the Paint objects built above.
                                drawContext.canvas.nativeCanvas.drawRoundRect(
                                    rectLeft,
                                    rectTop,
                                    rectRight,
                                    rectBottom,
                                    cornerRadius,
                                    cornerRadius,
                                    rectPaint
                                )
                                // 计算更精确的垂直居中位置
                                val centerY = rectTop + (rectBottom - rectTop + textHeight) / 2f - textBounds.bottom
                                // centerY reduces to rectTop + padding + textHeight −
                                // textBounds.bottom, so the glyph bottom sits exactly one padding
                                // above rectBottom; the x value reduces to rectLeft + padding,
                                // e.g. 50 + 24 = 74 px.
                                drawContext.canvas.nativeCanvas.drawText(
                                    text,
                                    (rectRight - rectLeft - textWidth) / 2f + rectLeft,
                                    centerY,
                                    textPaint
                                )
                            }
                        }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(20.dp))

        // The row receives all four lists along with the raw continent and gender and picks the
        // one to show itself.
        hairstylePreviewFaceshape(
            context = context,
            continent = continent,
            userGender = userGender,
            hairstylesGirlUSA = hairstylesGirlUSA,
            hairstylesBoyUSA = hairstylesBoyUSA,
            hairstylesGirlAsian = hairstylesGirlAsian,
            hairstylesBoyAsian = hairstylesBoyAsian,
            selectedHairstyle = selectedHairstyle,
            onSelectHairstyle = { selectedHairstyle = it }

        )

        Spacer(modifier = Modifier.height(15.dp))


        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 25.dp)
                .padding(horizontal = 15.dp),
            contentAlignment = Alignment.Center
        ) {
            // Limited to one line and ellipsized, so a long translation is cut off instead of
            // wrapping.
            Text(
                text = stringResource(R.string.face_shape_filter_for_hairstyles),  // 这里使用多语言资源
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontStyle = FontStyle.Normal,
                    fontFamily = FontFamily.Default
                )
            )
        }

        // Takes all leftover height in the full-size column, pushing the continue button to the
        // bottom.
        Spacer(modifier = Modifier.weight(1f))

        // 添加 "继续" 按钮
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom).asPaddingValues())  // 仅影响底部按钮
                .height(60.dp)
                .clip(RoundedCornerShape(30.dp))
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color(0xFF800080), // 紫色
                            Color(0xFFFFA500)  // 橙色
                        ),
                        start = Offset(0f, 0f),
                        end = Offset(1000f, 0f) // 调整渐变尺度
                    )
                )
                .clickable {
                    // The only way forward from this page; the activity maps it to
                    // TwoPageActivity.
                    onNext()  // 调用 onNext 回调
                },

            contentAlignment = Alignment.TopStart
        ) {
            // Centered by its own align modifier, which overrides the box's TopStart content
            // alignment.
            Text(
                text = stringResource(R.string.continue_text),
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}



/**
 * Renders three hairstyle cards side by side, each a main image over a strip of thumbnails;
 * tapping a card reports that hairstyle through onSelectHairstyle.
 */
@Composable
fun hairstylePreviewFaceshape(
    context: Context,
    continent: String,
    userGender: String?,
    hairstylesGirlUSA: List<HairstyleDemo>,
    hairstylesBoyUSA: List<HairstyleDemo>,
    hairstylesGirlAsian: List<HairstyleDemo>,
    hairstylesBoyAsian: List<HairstyleDemo>,
    selectedHairstyle: HairstyleDemo?,
    onSelectHairstyle: (HairstyleDemo) -> Unit
) {
    // Width comes from the configuration in dp. Example: 360 dp gives totalWidth 300 dp and
    // imageSize 100 dp per card.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val density = LocalDensity.current
    val totalWidth = screenWidth - 60.dp
    val spacing = 15.dp
    val imageSize = totalWidth / 3

    // Other/Female and every unmatched combination fall to the USA girl list, which differs from
    // the defaults chosen for the picture and the landmarks.
    val hairstyles = when {
        continent == "Asia" && userGender == "Male" -> hairstylesBoyAsian
        continent == "Asia" && userGender == "Female" -> hairstylesGirlAsian
        continent == "Other" && userGender == "Male" -> hairstylesBoyUSA
        else -> hairstylesGirlUSA  // 默认显示女生的数据
    }

    // Columns share the row width equally through weight(1f), with 15 dp gaps between them; the
    // main images themselves use the fixed imageSize.
    Row(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Top
    ) {
        hairstyles.forEachIndexed { index, hairstyle ->
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onSelectHairstyle(hairstyle) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Resolves the drawable by name; getIdentifier returns 0 when no drawable has that
                // name, and painterResource cannot load id 0, so every imageName must exist as a
                // drawable.
                val imageResId = context.resources.getIdentifier(
                    hairstyle.imageName, "drawable", context.packageName
                )
                val painter = painterResource(id = imageResId)

                // The border depends only on position: the card at index 1, the middle one, always
                // gets a 3 dp purple rounded outline.
                val borderModifier = if (index == 1) {
                    Modifier.border(3.dp, Color(0xFF800080), RoundedCornerShape(12.dp))
                } else {
                    Modifier
                }

                // 展示每个发型的主图
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .size(imageSize)
                        .clip(RoundedCornerShape(12.dp))
                        .then(borderModifier)  // 添加边框
                )

                // Small fixed gaps above and below the thumbnail strip.
                Spacer(modifier = Modifier.height(5.dp))  // 调整间距

                // 展示每个发型对应的小图片，确保小图片大小和主图的大小比例正确
                smallImagePreviewFaceshape(context = context, hairstyle = hairstyle)

                Spacer(modifier = Modifier.height(5.dp))  // 调整间距
            }
        }
    }
}

/**
 * Draws the three thumbnails of one hairstyle in a row sized so the strip is as wide as the main
 * card image above it.
 */
@Composable
fun smallImagePreviewFaceshape(context: Context, hairstyle: HairstyleDemo) {
    val localContext = LocalContext.current
    val density = LocalDensity.current
    // Display width in pixels converted to dp, then reduced with the same formula as imageSize in
    // the row above so both stay in step.
    val screenWidth = with(density) { localContext.resources.displayMetrics.widthPixels.toDp() }
    val mainImageWidth = (screenWidth - 60.dp) / 3

    // Two 4 dp gaps are removed before dividing by three. Example: a 100 dp card gives (100 − 8) /
    // 3 ≈ 30.67 dp per thumbnail, and three of them plus both gaps add back up to 100 dp.
    val smallImageSize = (mainImageWidth - 4.dp * 2) / 3  // 根据主图大小调整小图尺寸

    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),  // 图片间间距较小
        verticalAlignment = Alignment.Top
    ) {
        // Thumbnails are shown in field order 1, 2, 3.
        val smallImages = listOf(hairstyle.smallImage1, hairstyle.smallImage2, hairstyle.smallImage3)

        // The same naming rule as the main image applies: each thumbnail name must match an
        // existing drawable, or the lookup yields 0 and the painter cannot load it.
        smallImages.forEach { smallImage ->
            val smallImageResId = localContext.resources.getIdentifier(
                smallImage, "drawable", localContext.packageName
            )
            Image(
                painter = painterResource(id = smallImageResId),
                contentDescription = null,
                modifier = Modifier
                    .size(smallImageSize)  // 设置每张小图的大小
                    .clip(RoundedCornerShape(5.dp))
            )
        }
    }
}
