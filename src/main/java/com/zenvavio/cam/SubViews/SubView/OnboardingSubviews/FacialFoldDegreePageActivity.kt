/*
 * Shows an onboarding page with a sample face image picked from the stored gender and continent,
 * then animates landmark markers, connecting outlines and text labels over it.
 * FacialFoldDegreePageActivity hosts the composable and passes it a callback that opens
 * TwoPageActivity when Continue is tapped. Inside FacialFoldDegreePage, LaunchedEffects move state
 * in a fixed order: selectedImage is set, then isDrawing, then the showPoints flags, then
 * isDrawingLines and the showLines flags, and last isAnimationComplete. The Canvas redraws from
 * those flags. Below the image, hairstylePreviewFacialFoldDegree shows three hairstyle cards
 * picked by the same inputs, each with three thumbnails from smallImagePreviewFacialFoldDegree.
 */
package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.LocalContext
import com.zenvavio.cam.ui.theme.MyAppTheme
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.ImageBitmap
import com.zenvavio.cam.FaceShapTest.drawTextLabel
import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 脸部褶皱页面Activity
class FacialFoldDegreePageActivity : ComponentActivity() {
    /**
     * The page gets the Activity's context and a lambda, so the composable never starts activities
     * itself; it only reports that Continue was tapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyAppTheme {
                // This is the Activity itself, which the page later hands to
                // UserCurrentInformation and to the drawable lookups by name.
                val context = LocalContext.current
                FacialFoldDegreePage(context) {
                    navigateToTwoPage()
                }
            }
        }
    }

    // 跳转到TwoPageActivity
    private fun navigateToTwoPage() {
        val intent = Intent(this, TwoPageActivity::class.java)
        startActivity(intent)
        // Replaces the default transition with the platform slide animations: the new screen
        // enters from the left while this one leaves to the right. It must come right after
        // startActivity to affect that transition. finish is not called, so Back returns to this
        // page.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}

//给面部折叠度 打特征点 选择点

@Composable
fun FacialFoldDegreePage(context: Context, onNext: () -> Unit) {
    // Null until the first LaunchedEffect below picks a drawable, which happens after the first
    // frame; while it is null, the image box stays empty and the drawing chain does not start.
    var selectedImage by remember { mutableStateOf<Int?>(null) }
    val userGender = UserCurrentInformation.getUserGender(context)
    // A missing gender counts as "Female"; any other string passes through unchanged, and a value
    // that is neither "Female" nor "Male" falls into the else branches below.
    val genderOrFemale = when (userGender) {
        null -> "Female"
        else -> userGender
    }
    // The branches below compare this only with "Asia" and "Other"; any other value takes the else
    // branches for the image, the landmarks and the hairstyle list.
    val continent = UserCurrentInformation.continentForIsWestEast()
    // Keyed on both inputs, so the drawable is picked again only when gender or continent changes.
    // Example: continent "Other" with gender "Male" selects oumei_boy_faceshape, while "Asia" with
    // an unmatched gender gets yi_page1_asian_girl.
    LaunchedEffect(genderOrFemale, continent) {
        selectedImage = when {
            (continent == "Asia") && (genderOrFemale == "Female") -> R.drawable.asian_girl_faceshape
            (continent == "Asia") && (genderOrFemale == "Male") -> R.drawable.asian_boy_faceshape
            (continent == "Other" ) && (genderOrFemale == "Female") -> R.drawable.oumei_girl_faceshape
            (continent == "Other" ) && (genderOrFemale == "Male") -> R.drawable.oumei_boy_faceshape
            else -> R.drawable.yi_page1_asian_girl
        }
    }
//选择人种
    // 数据定义
    val hairstylesGirlUSA = listOf(
        HairstyleDemo(
            id = "1",
            imageName = "hairstyle1_usa_girl",
            smallImage1 = "small1_1_usa_girl",
            smallImage2 = "small1_2_usa_girl",
            smallImage3 = "small1_3_usa_girl",
            author = stringResource(R.string.three_stylish)
        ),
        HairstyleDemo(
            id = "2",
            imageName = "hairstyle2_usa_girl",
            smallImage1 = "small2_1_usa_girl",
            smallImage2 = "small2_2_usa_girl",
            smallImage3 = "small2_3_usa_girl",
            author = stringResource(R.string.three_classic)
        ),
        HairstyleDemo(
            id = "3",
            imageName = "hairstyle3_usa_girl",
            smallImage1 = "small3_1_usa_girl",
            smallImage2 = "small3_2_usa_girl",
            smallImage3 = "small3_3_usa_girl",
            author = stringResource(R.string.three_latest)
        )
    )
    // All four lists follow one pattern: three entries with ids "1" to "3", image names that are
    // drawable names resolved at runtime with getIdentifier, and a localized label in author.
    // Because nothing checks these strings at compile time, renaming a drawable means changing the
    // matching name here.
    val hairstylesBoyUSA = listOf(
        HairstyleDemo(
            id = "1",
            imageName = "hairstyle1_usa_boy",
            smallImage1 = "small1_1_usa_boy",
            smallImage2 = "small1_2_usa_boy",
            smallImage3 = "small1_3_usa_boy",
            author = stringResource(R.string.three_stylish)
        ),
        HairstyleDemo(
            id = "2",
            imageName = "hairstyle2_usa_boy",
            smallImage1 = "small2_1_usa_boy",
            smallImage2 = "small2_2_usa_boy",
            smallImage3 = "small2_3_usa_boy",
            author = stringResource(R.string.three_classic)
        ),
        HairstyleDemo(
            id = "3",
            imageName = "hairstyle3_usa_boy",
            smallImage1 = "small3_1_usa_boy",
            smallImage2 = "small3_2_usa_boy",
            smallImage3 = "small3_3_usa_boy",
            author = stringResource(R.string.three_latest)
        )
    )
    // Same names as the USA lists with the suffix _asian_girl. The labels come from the same three
    // string resources, in the same order.
    val hairstylesGirlAsian = listOf(
        HairstyleDemo(
            id = "1",
            imageName = "hairstyle1_asian_girl",
            smallImage1 = "small1_1_asian_girl",
            smallImage2 = "small1_2_asian_girl",
            smallImage3 = "small1_3_asian_girl",
            author = stringResource(R.string.three_stylish)
        ),
        HairstyleDemo(
            id = "2",
            imageName = "hairstyle2_asian_girl",
            smallImage1 = "small2_1_asian_girl",
            smallImage2 = "small2_2_asian_girl",
            smallImage3 = "small2_3_asian_girl",
            author = stringResource(R.string.three_classic)
        ),
        HairstyleDemo(
            id = "3",
            imageName = "hairstyle3_asian_girl",
            smallImage1 = "small3_1_asian_girl",
            smallImage2 = "small3_2_asian_girl",
            smallImage3 = "small3_3_asian_girl",
            author = stringResource(R.string.three_latest)
        )
    )
    // The order of entries sets the card order on screen; the second entry is the one that gets
    // the border in hairstylePreviewFacialFoldDegree.
    val hairstylesBoyAsian = listOf(
        HairstyleDemo(
            id = "1",
            imageName = "hairstyle1_asian_boy",
            smallImage1 = "small1_1_asian_boy",
            smallImage2 = "small1_2_asian_boy",
            smallImage3 = "small1_3_asian_boy",
            author = stringResource(R.string.three_stylish)
        ),
        HairstyleDemo(
            id = "2",
            imageName = "hairstyle2_asian_boy",
            smallImage1 = "small2_1_asian_boy",
            smallImage2 = "small2_2_asian_boy",
            smallImage3 = "small2_3_asian_boy",
            author = stringResource(R.string.three_classic)
        ),
        HairstyleDemo(
            id = "3",
            imageName = "hairstyle3_asian_boy",
            smallImage1 = "small3_1_asian_boy",
            smallImage2 = "small3_2_asian_boy",
            smallImage3 = "small3_3_asian_boy",
            author = stringResource(R.string.three_latest)
        )
    )


    // Holds whatever setDefaultHairstyle's callback receives or the card the user taps; it goes
    // down to hairstylePreviewFacialFoldDegree together with a setter lambda.
    var selectedHairstyle by remember { mutableStateOf<HairstyleDemo?>(null) }
    // Called straight from the composable body, so it runs on every recomposition of this page
    // with the four lists built in that pass; each value its callback receives is written to
    // selectedHairstyle.
    setDefaultHairstyle(
        continent = continent,
        userGender = genderOrFemale,
        hairstylesGirlUSA = hairstylesGirlUSA,
        hairstylesBoyUSA = hairstylesBoyUSA,
        hairstylesGirlAsian = hairstylesGirlAsian,
        hairstylesBoyAsian = hairstylesBoyAsian
    ) { defaultHairstyle ->
        selectedHairstyle = defaultHairstyle
    }
// 亚洲女性
    val defaultLandmarks = listOf(
        PointF(0.4112f, 0.2895f),
        PointF(0.6135f, 0.2777f),

        PointF(0.6781f, 0.3144f),
        PointF(0.6986f, 0.4506f),
        PointF(0.6732f, 0.5742f),
        PointF(0.6413f, 0.6361f),
        PointF(0.5644f, 0.7103f),
        PointF(0.5049f, 0.7143f),

        PointF(0.4124f, 0.6531f),
        PointF(0.3686f, 0.5949f),
        PointF(0.3307f, 0.4737f),
        PointF(0.3467f, 0.3347f),
        PointF(0.3977f, 0.3670f),

        PointF(0.6357f, 0.3512f),
        PointF(0.6526f, 0.4189f),
        PointF(0.5875f, 0.6061f),
        PointF(0.4678f, 0.6161f),
        PointF(0.3859f, 0.4371f),
        PointF(0.3330f, 0.3644f),

//偏移
        PointF(0.6921f, 0.3437f),
        PointF(0.3260f, 0.4363f),
        PointF(0.7004f, 0.4138f),
        PointF(0.3686f, 0.5949f),
        PointF(0.6732f, 0.5742f)

    )
// 亚洲男性
    var chosenLandmarks = listOf(
        PointF(0.4018f, 0.2634f),
        PointF(0.5892f, 0.2630f),

        PointF(0.6537f, 0.3015f),
        PointF(0.6775f, 0.4383f),
        PointF(0.6533f, 0.5618f),
        PointF(0.6122f, 0.6209f),
        PointF(0.5206f, 0.6883f),
        PointF(0.4572f, 0.6887f),

        PointF(0.3715f, 0.6199f),
        PointF(0.3333f, 0.5600f),
        PointF(0.3113f, 0.4397f),
        PointF(0.3381f, 0.3025f),
        PointF(0.3831f, 0.3343f),

        PointF(0.6064f, 0.3330f),
        PointF(0.6203f, 0.3952f),
        PointF(0.5867f, 0.5482f),
        PointF(0.4005f, 0.5488f),
        PointF(0.3679f, 0.3965f),
        PointF(0.3220f, 0.3315f),

//偏移
        PointF(0.6687f, 0.3316f),
        PointF(0.3103f, 0.4009f),
        PointF(0.6772f, 0.4025f),
        PointF(0.3333f, 0.5600f),
        PointF(0.6533f, 0.5618f)

    )


    // Other 女性
    val otherFemaleLandmarks = listOf(
        PointF(0.3696f, 0.2729f),
        PointF(0.5624f, 0.2611f),

        PointF(0.6415f, 0.2975f),
        PointF(0.6785f, 0.4350f),
        PointF(0.6525f, 0.5586f),
        PointF(0.6083f, 0.6212f),
        PointF(0.5136f, 0.6885f),
        PointF(0.4556f, 0.6936f),

        PointF(0.3741f, 0.6263f),
        PointF(0.3418f, 0.5694f),
        PointF(0.3089f, 0.4502f),
        PointF(0.3131f, 0.3141f),
        PointF(0.3561f, 0.3461f),

        PointF(0.5802f, 0.3347f),
        PointF(0.6025f, 0.4007f),
        PointF(0.5568f, 0.5621f),
        PointF(0.4044f, 0.5668f),
        PointF(0.3479f, 0.4116f),
        PointF(0.3026f, 0.3431f),


//偏移

        PointF(0.6640f, 0.3257f),
        PointF(0.3020f, 0.4145f),

        PointF(0.6808f, 0.3970f),
        PointF(0.3418f, 0.5694f),
        PointF(0.6525f, 0.5586f)

    )


    // Other 男性
    val otherMaleLandmarks = listOf(
        PointF(0.3791f, 0.2755f),
        PointF(0.5550f, 0.2474f),
        PointF(0.6223f, 0.2789f),
        PointF(0.6718f, 0.4196f),
        PointF(0.6693f, 0.5483f),
        PointF(0.6406f, 0.6127f),
        PointF(0.5616f, 0.6988f),
        PointF(0.4954f, 0.7097f),
        PointF(0.4035f, 0.6490f),
        PointF(0.3595f, 0.5935f),
        PointF(0.3200f, 0.4729f),
        PointF(0.3242f, 0.3274f),
        PointF(0.3750f, 0.3677f),

        PointF(0.5807f, 0.3346f),
        PointF(0.6061f, 0.3742f),
        PointF(0.5981f, 0.5301f),
        PointF(0.4199f, 0.5579f),
        PointF(0.3687f, 0.4129f),
        PointF(0.3139f, 0.3601f),

        //偏移
        PointF(0.6438f, 0.3083f),
        PointF(0.3120f, 0.4347f),
        PointF(0.6681f, 0.3795f),
        PointF(0.3595f, 0.5935f),
        PointF(0.6693f, 0.5483f)

    )


    // 定义状态变量
    var isDrawing by remember { mutableStateOf(false) } // 主绘制逻辑状态
    // Eight flags are stepped through at 400 ms each and set how long the first phase lasts; the
    // Canvas reads only indices 0 to 3, one for each drawing group.
    var showPoints by remember { mutableStateOf(List(8) { false }) } // 控制每组点的显示
    // One flag per drawing group. A group's lines are drawn only inside its point block, so a line
    // needs both its point flag and its line flag to be true.
    var showLines by remember { mutableStateOf(List(4) { false }) } // 控制每组线条的显示
    // Set by the first phase when its wait ends. It is the key that starts the second
    // LaunchedEffect.
    var isDrawingLines by remember { mutableStateOf(false) } // 线条绘制逻辑状态
    // Turned on by the second phase right after the fourth line flag.
    var isAnimationComplete by remember { mutableStateOf(false) } // 动画是否完成

// 图片选定后开始绘制
    LaunchedEffect(selectedImage) {
        // Drawing starts only once an image exists, so markers never appear over an empty box.
        // isDrawing is never reset here, so a later change of image does not replay the animation,
        // because the effect keyed on isDrawing sees no change.
        if (selectedImage != null) {
            isDrawing = true
        }
    }
//第一个阶段 逐步显示点
    LaunchedEffect(isDrawing) {
        // The effect also runs at first composition with false, and that pass does nothing.
        if (isDrawing) {
            // 逐步绘制点
            launch {
                // The child coroutine turns on one point flag every 400 ms, so groups 0 to 3
                // appear at about 400, 800, 1200 and 1600 ms. It runs alongside the parent's wait
                // below, not before it.
                showPoints.indices.forEach { index ->
                    delay(400L)
                    // The state holds a read-only List, so each step copies it; assigning the copy
                    // is what makes the Canvas redraw.
                    showPoints = showPoints.toMutableList().also { it[index] = true }
                }
            }
            // Waits 8 × 400 = 3200 ms, the same span the child needs for all eight flags, so lines
            // start at about the moment the last flag turns on. The step here and the step in the
            // child must change together, or the two phases will overlap or leave a gap between
            // them.
            delay(showPoints.size * 400L) // 等待所有点显示完

            // Changing this state key launches the effect below. This effect does not need to stay
            // alive for that.
            isDrawingLines = true // 触发第二个 LaunchedEffect
        }
    }

//第二个阶段 绘制 线条
    LaunchedEffect(isDrawingLines) {
        // Only the true value does work. With four flags, lines appear at about 3600, 4000, 4400
        // and 4800 ms after drawing starts.
        if (isDrawingLines) {
            Log.d("FaceShapeTest", "开始绘制线条")
            // 逐步绘制线条
            launch {
                // Uses the same copy-and-assign stepping as the points phase, but with a separate
                // list of four flags.
                showLines.indices.forEach { index ->
                    delay(400L)
                    showLines = showLines.toMutableList().also { it[index] = true }
                }
                // This line sits inside the child coroutine, so it runs only after all four line
                // flags are on; the outer effect body returns as soon as it has launched the
                // child.
                isAnimationComplete = true // 动画完成
            }
        }
    }



    val density = LocalDensity.current.density
    val textOffset = with(LocalDensity.current) { 25.dp.toPx() } // 25 dp 转换为像素
    // Left-side labels are shifted left by this amount and right-side labels right by it. For
    // example, at density 3 this is 120 px.
    val textDrawOffset = with(LocalDensity.current) { 40.dp.toPx() } // 文字水平偏移，40 dp 转换为像素

    val greenColor = Color.parseColor("#34C759")


    // Picks one of four 24-point templates with the same continent and gender rules as the image;
    // unmatched combinations get defaultLandmarks. In each template, x and y are fractions of the
    // image size; indices 0 to 11 form the outer contour ring, 12 to 17 an inner ring, and 18 to
    // 23 serve only as label anchors. In all four lists, entries 22 and 23 repeat the coordinates
    // of contour points 9 and 4.
    val landmarks =
        when {

            (continent == "Asia") && (genderOrFemale == "Female") -> defaultLandmarks

            (continent == "Asia") && (genderOrFemale == "Male") -> chosenLandmarks

            (continent == "Other" ) && (genderOrFemale == "Female") -> otherFemaleLandmarks

            (continent == "Other") && (genderOrFemale == "Male") -> otherMaleLandmarks
            else -> defaultLandmarks


        }

// chosenLandmarks is a plain local, not state. It starts as the Asian male list and is replaced
// here on every composition, so the Canvas always reads the template picked by landmarks. Example:
// Asia with Female leaves it pointing at defaultLandmarks.
chosenLandmarks = landmarks


    //主界面
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeColor.Black)
            .padding(WindowInsets.safeDrawing.asPaddingValues()), // 自动处理安全区域
        horizontalAlignment = Alignment.CenterHorizontally, // 子元素居中
        verticalArrangement = Arrangement.Top // 采用从上到下排列
    ) {

        Spacer(modifier = Modifier
            .height(15.dp))

        // 通用固定高度的矩形条，放置在每页顶部
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp) // 固定高度 60dp
                .clip(RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)) // 仅上方两角为圆角
                .background(ComposeColor.White) // 背景颜色
                .padding(16.dp), // 内边距
            contentAlignment = Alignment.Center // 内部文字居中
        ) {
            // 文字
            Text(
                text = "面部折叠度",
                color = ComposeColor.Black,
                fontWeight = FontWeight.Bold,
                fontSize = 24.sp
            )
        }


        Spacer(modifier = Modifier.height(0.dp))

        // 动画显示图片容器
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f), // 保持正方形比例
            contentAlignment = Alignment.TopStart
        ) {
            // 动画显示图片
            selectedImage?.let { imageRes ->
                val bitmap: ImageBitmap = ImageBitmap.imageResource(id = imageRes)

                // 显示图片
                Image(
                    bitmap = bitmap,
                    contentDescription = "Selected Image",
                    modifier = Modifier.fillMaxSize()
                )
//图片的宽高
                val imageWidth = bitmap.width
                // The bitmap size cancels out in the formulas below: a fraction × imageWidth ×
                // (screen / imageWidth) is just fraction × screen width. So x 0.4112 on a 1080 px
                // display lands near 444 px, whatever the bitmap's size.
                val imageHeight = bitmap.height

                // 绘制特征点、连线和文字
                if (isDrawing && chosenLandmarks != null) {
                    // This is still composable scope inside the Box, so reading LocalContext is
                    // allowed here; inside the Canvas lambda it would not be.
                    val context = LocalContext.current
                    // Full display width in pixels, read from the resources rather than from the
                    // Canvas size, so positions do not depend on the Canvas's measured bounds.
                    val screenWidthPx = context.resources.displayMetrics.widthPixels
                    // 容器为正方形，纵向同样按屏幕宽度缩放
                    val screenHeightPx = context.resources.displayMetrics.widthPixels

                    // 绘制特征点和线条
                    Canvas(modifier = Modifier.fillMaxSize()) {

                        // The body reads landmarks by fixed indices and never uses index or point,
                        // so each draw pass repeats the same drawing once per list entry, 24 times
                        // for these templates. Every list must keep at least 24 entries, because
                        // the labels read index 23; the size guards below check far smaller
                        // counts.
                        chosenLandmarks?.forEachIndexed { index, point ->
                            // 第 0 组：点 12、13 及其连线
                            if (chosenLandmarks!!.size > 1 && showPoints[0]) {
                                // Group 0: with defaultLandmarks on a 1080 px display, point 12
                                // lands at about (0.3977 × 1080, 0.3670 × 1080) = (429.5, 396.4).
                                val leftEyebrowPoint = PointF(
                                    chosenLandmarks?.get(12)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(12)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                )
                                val rightEyebrowPoint = PointF(
                                    chosenLandmarks?.get(13)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(13)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                )

                                // 绘制白色点
                                drawCircle(
                                    color = ComposeColor.White,
                                    radius = 8f,
                                    center = Offset(leftEyebrowPoint.x, leftEyebrowPoint.y)
                                )
                                // The radius is 8 in Canvas pixels, not dp, so markers look
                                // smaller on denser screens.
                                drawCircle(
                                    color = ComposeColor.White,
                                    radius = 8f,
                                    center = Offset(rightEyebrowPoint.x, rightEyebrowPoint.y)
                                )
                                // 绘制线
                                if (showLines[0]) {
                                    // Computes the same two positions as the points above, so any
                                    // change to the scaling has to be made in both places.
                                    drawLine(
                                        start = Offset(
                                            chosenLandmarks?.get(12)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                            chosenLandmarks?.get(12)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                        ),
                                        end = Offset(
                                            chosenLandmarks?.get(13)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                            chosenLandmarks?.get(13)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                        ),
                                        color = ComposeColor.White,
                                        strokeWidth = 1f, // 线宽可以根据需要调整
                                    )
                                }
                            }

// 第 1 组：点 17、14 及连线
                            if (chosenLandmarks!!.size > 3 && showPoints[1]) {
                                // 绘制点
                                drawCircle(
                                    color = ComposeColor.White,
                                    radius = 8f,
                                    center = Offset(
                                        chosenLandmarks?.get(17)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                        chosenLandmarks?.get(17)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    )
                                )
                                drawCircle(
                                    color = ComposeColor.White,
                                    radius = 8f,
                                    center = Offset(
                                        chosenLandmarks?.get(14)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                        chosenLandmarks?.get(14)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    )
                                )
                                // 绘制线
                                if (showLines[1]) {
                                    // Group 1's lines join its new points to group 0's: 12 to 17
                                    // and 13 to 14. By the time lines start, all point flags are
                                    // already on, so the point condition is met.
                                    drawLine(
                                        start = Offset(
                                            chosenLandmarks?.get(12)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                            chosenLandmarks?.get(12)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                        ),
                                        end = Offset(
                                            chosenLandmarks?.get(17)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                            chosenLandmarks?.get(17)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                        ),
                                        color = ComposeColor.White,
                                        strokeWidth = 1f,
                                    )

                                    drawLine(
                                        start = Offset(
                                            chosenLandmarks?.get(13)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                            chosenLandmarks?.get(13)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                        ),
                                        end = Offset(
                                            chosenLandmarks?.get(14)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                            chosenLandmarks?.get(14)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                        ),
                                        color = ComposeColor.White,
                                        strokeWidth = 1f,
                                    )
                                }
                            }


// 第 2 组：点 16、15 及连线
                            if (chosenLandmarks!!.size > 5 && showPoints[2]) {
                                // 绘制点
                                drawCircle(
                                    color = ComposeColor.White,
                                    radius = 8f,
                                    center = Offset(
                                        chosenLandmarks?.get(16)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                        chosenLandmarks?.get(16)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    )
                                )
                                drawCircle(
                                    color = ComposeColor.White,
                                    radius = 8f,
                                    center = Offset(
                                        chosenLandmarks?.get(15)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                        chosenLandmarks?.get(15)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    )
                                )

                                // Group 2 closes the inner ring. 17–16 and 14–15 link back to
                                // group 1, and 16–15 joins the two new points, so the loop across
                                // groups 0 to 2 runs 12-13-14-15-16-17-12.
                                if (showLines[2]) {
                                drawLine(
                                    start = Offset(
                                        chosenLandmarks?.get(17)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                        chosenLandmarks?.get(17)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    end = Offset(
                                        chosenLandmarks?.get(16)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                        chosenLandmarks?.get(16)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    color = ComposeColor.White,
                                    strokeWidth = 1f,
                                )

                                // Continues the right side of the inner ring downward from group
                                // 1's point 14.
                                drawLine(
                                    start = Offset(
                                        chosenLandmarks?.get(14)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                        chosenLandmarks?.get(14)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    end = Offset(
                                        chosenLandmarks?.get(15)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                        chosenLandmarks?.get(15)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    color = ComposeColor.White,
                                    strokeWidth = 1f,
                                )

                                // The bottom edge of the inner ring; it is drawn last, once both
                                // sides reach 16 and 15.
                                drawLine(
                                    start = Offset(
                                        chosenLandmarks?.get(16)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                        chosenLandmarks?.get(16)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    end = Offset(
                                        chosenLandmarks?.get(15)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                        chosenLandmarks?.get(15)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    color = ComposeColor.White,
                                    strokeWidth = 1f,
                                )
                            }

                            }

// 第 3 组：最外圈轮廓点（0..11）及连线
                            if (chosenLandmarks!!.size > 7 && showPoints[3]) {
                            // 绘制最外圈的点和线
                            drawCircle(
                                color = ComposeColor.White,
                                radius = 8f,
                                center = Offset(
                                    chosenLandmarks?.get(0)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(0)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),

                            )

                            // 成对绘制两侧轮廓点，最后绘制索引 6
                            val pairs = listOf(
                                1 to 11,
                                2 to 10,
                                3 to 9,
                                4 to 8,
                                5 to 7
                            )
                            // Each pair takes one point from each side of the contour. With point
                            // 0 drawn before the loop and 6 after it, each of the twelve contour
                            // points 0 to 11 gets one marker per pass.
                            pairs.forEach { (index1, index2) ->
                                drawCircle(
                                    color = ComposeColor.White,
                                    radius = 8f,
                                    center = Offset(
                                        chosenLandmarks?.get(index1)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                        chosenLandmarks?.get(index1)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    )
                                )
                                drawCircle(
                                    color = ComposeColor.White,
                                    radius = 8f,
                                    center = Offset(
                                        chosenLandmarks?.get(index2)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                        chosenLandmarks?.get(index2)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    )
                                )
                            }
                            // Point 6 has no partner: both sides of the contour end there.
                            drawCircle(
                                color = ComposeColor.White,
                                radius = 8f,
                                center = Offset(
                                    chosenLandmarks?.get(6)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(6)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                )
                            )

                                // The twelve lines below walk both sides down from the top edge
                                // 0–1: 0-1 and 0-11, then 1-2-3-4-5-6 and 11-10-9-8-7-6, which
                                // closes the contour ring at point 6.
                                if (showLines[3]) {
                            // 开始 结束
                            drawLine(
                                start = Offset(
                                    chosenLandmarks?.get(0)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(0)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                end = Offset(
                                    chosenLandmarks?.get(1)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(1)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                color = ComposeColor.White,
                                strokeWidth = 1f, // 线宽可以根据需要调整
                            )

                            // Pairs with 0–1 above: together they start both sides of the ring
                            // from point 0.
                            drawLine(
                                start = Offset(
                                    chosenLandmarks?.get(0)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(0)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                end = Offset(
                                    chosenLandmarks?.get(11)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(11)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                color = ComposeColor.White,
                                strokeWidth = 1f,
                            )

                            drawLine(
                                start = Offset(
                                    chosenLandmarks?.get(1)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(1)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                end = Offset(
                                    chosenLandmarks?.get(2)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(2)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                color = ComposeColor.White,
                                strokeWidth = 1f,
                            )

                            drawLine(
                                start = Offset(
                                    chosenLandmarks?.get(11)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(11)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                end = Offset(
                                    chosenLandmarks?.get(10)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(10)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                color = ComposeColor.White,
                                strokeWidth = 1f,
                            )

                            drawLine(
                                start = Offset(
                                    chosenLandmarks?.get(2)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(2)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                end = Offset(
                                    chosenLandmarks?.get(3)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(3)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                color = ComposeColor.White,
                                strokeWidth = 1f,
                            )

                            drawLine(
                                start = Offset(
                                    chosenLandmarks?.get(10)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(10)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                end = Offset(
                                    chosenLandmarks?.get(9)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(9)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                color = ComposeColor.White,
                                strokeWidth = 1f,
                            )

                            drawLine(
                                start = Offset(
                                    chosenLandmarks?.get(3)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(3)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                end = Offset(
                                    chosenLandmarks?.get(4)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(4)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                color = ComposeColor.White,
                                strokeWidth = 1f,
                            )

                            drawLine(
                                start = Offset(
                                    chosenLandmarks?.get(9)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(9)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                end = Offset(
                                    chosenLandmarks?.get(8)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(8)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                color = ComposeColor.White,
                                strokeWidth = 1f,
                            )

                            drawLine(
                                start = Offset(
                                    chosenLandmarks?.get(4)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(4)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                end = Offset(
                                    chosenLandmarks?.get(5)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(5)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                color = ComposeColor.White,
                                strokeWidth = 1f,
                            )

                            drawLine(
                                start = Offset(
                                    chosenLandmarks?.get(8)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(8)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                end = Offset(
                                    chosenLandmarks?.get(7)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(7)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                color = ComposeColor.White,
                                strokeWidth = 1f,
                            )

                            drawLine(
                                start = Offset(
                                    chosenLandmarks?.get(5)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(5)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                end = Offset(
                                    chosenLandmarks?.get(6)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(6)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                color = ComposeColor.White,
                                strokeWidth = 1f,
                            )

                            // The last segment; with 5–6 before it, this joins both sides at point
                            // 6.
                            drawLine(
                                start = Offset(
                                    chosenLandmarks?.get(7)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(7)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                end = Offset(
                                    chosenLandmarks?.get(6)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth),
                                    chosenLandmarks?.get(6)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                ),
                                color = ComposeColor.White,
                                strokeWidth = 1f,
                            )
                                }
                            }



                            // Labels come after all shapes, so they paint on top of markers and
                            // lines. Each label pair uses the same gate as its group, so it
                            // appears together with those points. The eyebrow labels anchor at
                            // entries 18 and 19, not at the drawn points 12 and 13.
                            if (chosenLandmarks!!.size > 1 && showPoints[0]) {
                                // 在点的旁边绘制文字
                                drawTextLabel(
                                    "左眉弓",
                                    Offset(
                                        chosenLandmarks?.get(18)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth) - textDrawOffset,  // 向左偏移
                                        chosenLandmarks?.get(18)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    ComposeColor.White
                                )
                                drawTextLabel(
                                    "右眉弓",
                                    Offset(
                                        chosenLandmarks?.get(19)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth) + textDrawOffset,  // 向右偏移
                                        chosenLandmarks?.get(19)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    ComposeColor.White
                                )
                            }

//左眼角 右眼角文字（20 ，21）
                            if (chosenLandmarks!!.size > 3 && showPoints[1]) {
                                drawTextLabel(
                                    "左眼角",
                                    Offset(
                                        chosenLandmarks?.get(20)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth)- textDrawOffset,  // 向左偏移
                                        chosenLandmarks?.get(20)?.y!!* imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    ComposeColor.White
                                )
                                drawTextLabel(
                                    "右眼角",
                                    Offset(
                                        chosenLandmarks?.get(21)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth)+ textDrawOffset,  // 向右偏移
                                        chosenLandmarks?.get(21)?.y!!* imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    ComposeColor.White
                                )
                            }

                            //左嘴角 右嘴角文字（22 ，23）
                            if (chosenLandmarks!!.size > 5 && showPoints[2]) {
                                // Mouth-corner labels anchor at entries 22 and 23, which in every
                                // template hold the same coordinates as contour points 9 and 4.
                                drawTextLabel(
                                    "左嘴角",
                                    Offset(
                                        chosenLandmarks?.get(22)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth)- textDrawOffset,  // 向左偏移
                                        chosenLandmarks?.get(22)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    ComposeColor.White
                                )
                                drawTextLabel(
                                    "右嘴角",
                                    Offset(
                                        chosenLandmarks?.get(23)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth)+ textDrawOffset,  // 向右偏移
                                        chosenLandmarks?.get(23)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    ComposeColor.White
                                )

                            }
//左轮廓 右轮廓（0，1）
                            if (chosenLandmarks!!.size > 7 && showPoints[3]) {
                                // Contour labels use contour points 1 and 0 directly: point 1 gets
                                // the right-side text shifted right, and point 0 the left-side
                                // text shifted left.
                                drawTextLabel(
                                    "右轮廓",
                                    Offset(
                                        chosenLandmarks?.get(1)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth)+ textDrawOffset,  // 向右偏移
                                        chosenLandmarks?.get(1)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    ComposeColor.White
                                )
                                drawTextLabel(
                                    "左轮廓",
                                    Offset(
                                        chosenLandmarks?.get(0)?.x!! * imageWidth * (screenWidthPx.toFloat() / imageWidth)- textDrawOffset,  // 向左偏移
                                        chosenLandmarks?.get(0)?.y!! * imageHeight * (screenHeightPx.toFloat() / imageHeight)
                                    ),
                                    ComposeColor.White
                                )
                            }
                        }
                    }
                }
            }
        }


        Spacer(modifier = Modifier.height(20.dp))

        // Receives the current value and a setter; tapping a card writes that item into
        // selectedHairstyle, which recomposes this page.
        hairstylePreviewFacialFoldDegree(
            context,
            continent,
            genderOrFemale,
            hairstylesGirlUSA,
            hairstylesBoyUSA,
            hairstylesGirlAsian,
            hairstylesBoyAsian,
            selectedHairstyle
        ) { selectedHairstyle = it }

        Spacer(modifier = Modifier.height(15.dp))

        // 描述区域
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 25.dp)
                .padding(horizontal = 15.dp),
            contentAlignment = Alignment.Center // 使文字居中
        ) {

            // A long translation is cut to one line ending in an ellipsis instead of wrapping, so
            // the layout height below stays fixed.
            Text(
                text = stringResource(R.string.facial_fold_degree_for_hairstyles) ,
                color = ComposeColor.White,
                fontWeight = FontWeight.Normal,
                fontSize = 20.sp,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontStyle = FontStyle.Normal,
                    fontFamily = FontFamily.Default
                ),
                maxLines = 1, // 强制保持单行
                overflow = TextOverflow.Ellipsis
            )
        }


        // In a fillMaxSize Column, the weighted spacer takes all leftover height, which pushes the
        // Continue button to the bottom. It shrinks to zero if the content above fills the screen.
        Spacer(modifier = Modifier.weight(1f))

        val buttonPaddingHorizontal = 16.dp
        val buttonHeight = 60.dp
        // 30 dp is half the 60 dp height, which rounds both ends into full semicircles.
        val buttonCornerRadius = 30.dp // 标签形状的圆角
        // Modifier order matters: the horizontal and bottom-inset padding come before height and
        // clip, so the 60 dp height, the rounded shape, the gradient and the click area all sit
        // inside that padding. The gradient runs over pixel x 0 to 1000; linearGradient clamps by
        // default, so anything past 1000 px keeps the end color.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = buttonPaddingHorizontal)
                .padding(WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom).asPaddingValues())
                .height(buttonHeight)
                .clip(RoundedCornerShape(buttonCornerRadius)) // 左右两侧完全圆角
                .background(
                    Brush.linearGradient(
                        colors = listOf(ComposeColor(0xFF800080), ComposeColor(0xFFFFA500)),
                        start = Offset(0f, 0f),
                        end = Offset(1000f, 0f) // 渐变方向：左到右
                    )
                )
                .clickable { onNext() },
            contentAlignment = Alignment.TopStart
        ) {
            // align centers the text inside the Box, overriding the Box's TopStart
            // contentAlignment.
            Text(
                text = stringResource(R.string.continue_text),
                color = ComposeColor.White,
                fontWeight = FontWeight.Bold,
                fontSize = 24.sp,
                modifier = Modifier
                    .align(Alignment.Center), // 确保文本在按钮中央
            )
        }
    }
}

/**
 * Shows three hairstyle cards in a row, picking the list from continent and gender; every card is
 * clickable and passes its item to onSelectHairstyle, and each card stacks a square main image
 * over a row of thumbnails.
 */
@Composable
fun hairstylePreviewFacialFoldDegree(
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
    // 获取屏幕宽度并转换为 dp
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current

    // 计算父布局宽度：减去父布局的总水平内边距
    val parentHorizontalPadding = 60.dp
    // Screen width in dp minus 60 dp. For example, 411 dp gives 351 dp, and itemWidth below
    // becomes 117 dp per card image.
    val parentWidth = (configuration.screenWidthDp.dp - parentHorizontalPadding)

    val itemWidth = (parentWidth) / 3  // 每个元素宽度

    // A specific list is picked only when the continent is "Asia" or "Other" and the gender is one
    // of those listed. Every other combination uses hairstylesGirlUSA.
    val hairstyles = when {
        (continent == "Asia"  ) && (userGender == "Male") -> hairstylesBoyAsian
        (continent == "Asia"  ) && (userGender == "Female") -> hairstylesGirlAsian
        (continent == "Other" ) && (userGender == "Male") -> hairstylesBoyUSA

        else -> hairstylesGirlUSA
    }


    // Each column gets weight 1f, so the three share the row equally; each image also gets an
    // explicit square size from itemWidth, which does not depend on the column's measured width.
    Row(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(15.dp),
        verticalAlignment = Alignment.Top, // 添加这一行确保顶部对齐
    ) {
        // The index is used only to decide which card gets the border.
        hairstyles.forEachIndexed { index, item ->
            Column(
                modifier = Modifier
                    .weight(1f) // 均分宽度
                    .clickable { onSelectHairstyle(item) },
                horizontalAlignment = Alignment.CenterHorizontally, // 添加居中对齐
                verticalArrangement = Arrangement.Top  // 顶部对齐

            ) {
                // getIdentifier looks up the drawable by name at runtime and returns 0 when no
                // drawable has that name, so each imageName must match a drawable in this package.
                val imageRes = context.resources.getIdentifier(
                    item.imageName, "drawable", context.packageName
                )
                Image(
                    painter = painterResource(imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(itemWidth) // 使用 size 确保是正方形
                        .clip(RoundedCornerShape(12.dp))
                        .then(
                            // 第二个始终带边框
                            if (index == 1) {
                                // The border depends only on position: the second card always has
                                // it, whichever card was tapped.
                                Modifier.border(
                                    3.dp,
                                    ComposeColor(0xFF800080),
                                    RoundedCornerShape(12.dp)
                                )
                            } else Modifier
                        )
                )
                Spacer(modifier = Modifier.height(5.dp))

                // The thumbnail row is sized to fit within this card's image width; the sizing is
                // worked out in smallImagePreviewFacialFoldDegree.
                smallImagePreviewFacialFoldDegree(context, item)
                Spacer(modifier = Modifier.height(5.dp))
            }
        }
    }
}


/**
 * 发型的三张小图预览
 */
@Composable
fun smallImagePreviewFacialFoldDegree(context: Context, hairstyle: HairstyleDemo) {
    // Shadows the context parameter: the lookups below use the composition's LocalContext, not the
    // argument.
    val context = LocalContext.current
    val screenWidth = context.resources.displayMetrics.widthPixels
    // Converts pixels back to dp with the current density; for example, 1080 px at density 2.625
    // is about 411 dp.
    val screenWidthDp = with(LocalDensity.current) { screenWidth.toDp() }  // 修正类型
    //计算元素宽度
    val parentHorizontalPadding = 60.dp
    val parentWidth = screenWidthDp - parentHorizontalPadding  // 使用 LocalDensity 转换

    // The same per-card width as itemWidth in hairstylePreviewFacialFoldDegree, but computed from
    // displayMetrics instead of Configuration.
    val innerWidth = (parentWidth / 3)
    // Leaves room for the two 4 dp gaps between three thumbnails. With innerWidth 117 dp, each
    // thumbnail is (117 − 8) / 3 ≈ 36.3 dp, so the row matches the card width above.
    val imageSize =  (innerWidth-4.dp*2)/3

    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp)
        ,
        verticalAlignment = Alignment.Top, // 添加这一行确保顶部对齐
    ) {
        val smallImages = listOf(
            hairstyle.smallImage1,
            hairstyle.smallImage2,
            hairstyle.smallImage3
        )

        // Three thumbnails in the order smallImage1 to smallImage3; each name goes through
        // getIdentifier like the main image, so the same naming rule applies.
        smallImages.forEach { imageName ->
            val imageRes = context.resources.getIdentifier(
                imageName,
                "drawable",
                context.packageName
            )
            // size fixes both dimensions; a null contentDescription makes accessibility services
            // skip these images.
            Image(
                painter = painterResource(imageRes),
                contentDescription = null,
                modifier = Modifier
                    .size(imageSize)
                    .clip(RoundedCornerShape(5.dp))  // 小图片使用更小的圆角
            )
        }
    }
}
