/*
 * Builds an onboarding screen in which a two-frame animation, chosen by region and gender, plays
 * above a row of three hairstyle cards, and a Continue button opens FivePageActivity. Each card is
 * a large image with three thumbnails beneath it. TwoPageActivity hosts TwoPageView and supplies
 * the navigation. TwoPageView defines four hairstyle lists (USA or Asian, girl or boy) and reads
 * gender and continent once in a LaunchedEffect. From those values it preloads bitmaps with
 * preloadImages on the IO dispatcher and asks setDefaultHairstyle for a starting selection.
 * hairstylePreview picks one of the four lists from the same values, and smallImagePreview sizes
 * the thumbnails to fit under each card.
 */
package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvavio.cam.ui.theme.MyAppTheme
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.AnimationPlayer
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TwoPageActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyAppTheme {
                // The view only reports the tap; navigation to FivePageActivity is handled here in
                // the Activity.
                TwoPageView(onNext = { navigateToFivePage() })
            }
        }
    }

    private fun navigateToFivePage() {
        // Start the Five page Activity
        startActivity(Intent(this, FivePageActivity::class.java))
        // Applies the slide animation pair to the startActivity call just above; the current
        // Activity stays on the back stack.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}

@Composable
fun TwoPageView(onNext: () -> Unit) {
    var showNextView by remember { mutableStateOf(false) }

    // 用于控制 AnimationPlayer 显示的状态
    var showAnimationPlayer by remember { mutableStateOf(false) }
    // Starts empty and receives the result of preloadImages once; it is assigned before the flag
    // that shows AnimationPlayer.
    var images by remember { mutableStateOf<List<Bitmap>>(emptyList()) }


    val themeColor = Color(0xFF808080)
    // The fraction of the screen height given to the animation and the hairstyle cards; the title
    // and the button get the remaining 30%.
    val screenScale = 0.7f

    // Null until the LaunchedEffect reads it; the choosers in this file test only for the exact
    // strings "Male" and, in hairstylePreview, "Female".
    var userGender by remember { mutableStateOf<String?>(null) }
    // "Other" makes the first composition use the USA lists until continentForIsWestEast replaces
    // it.
    var continent by remember { mutableStateOf("Other") }
    // Set first by setDefaultHairstyle and afterwards by taps in hairstylePreview.
    var selectedHairstyle by remember { mutableStateOf<HairstyleDemo?>(null) }

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    val screenWidth = with(density) { (context.resources.displayMetrics.widthPixels).toDp() }

    // Not remembered, so all four lists are rebuilt on each recomposition because stringResource
    // runs inside composition. Each entry names drawables by string: imageName for the large card
    // and smallImage1 to smallImage3 for the thumbnails, all resolved with getIdentifier when
    // drawn.
    val hairstylesGirlUSA = listOf(
        HairstyleDemo(
            id = "1",
            imageName = "hairstyle1_usa_girl",
            smallImage1 = "small1_1_usa_girl",
            smallImage2 = "small1_2_usa_girl",
            smallImage3 = "small1_3_usa_girl",
            author = stringResource(id = R.string.three_stylish)
        ),
        HairstyleDemo(
            id = "2",
            imageName = "hairstyle2_usa_girl",
            smallImage1 = "small2_1_usa_girl",
            smallImage2 = "small2_2_usa_girl",
            smallImage3 = "small2_3_usa_girl",
            author = stringResource(id = R.string.three_classic)
        ),
        HairstyleDemo(
            id = "3",
            imageName = "hairstyle3_usa_girl",
            smallImage1 = "small3_1_usa_girl",
            smallImage2 = "small3_2_usa_girl",
            smallImage3 = "small3_3_usa_girl",
            author = stringResource(id = R.string.three_latest)
        )
    )

    // hairstylePreview shows this list only when continent equals "Other" exactly and gender is
    // "Male". setDefaultHairstyle uses it for every continent other than "Asia" when the gender is
    // "Male".
    val hairstylesBoyUSA = listOf(
        HairstyleDemo(
            id = "1",
            imageName = "hairstyle1_usa_boy",
            smallImage1 = "small1_1_usa_boy",
            smallImage2 = "small1_2_usa_boy",
            smallImage3 = "small1_3_usa_boy",
            author = stringResource(id = R.string.three_stylish)
        ),
        HairstyleDemo(
            id = "2",
            imageName = "hairstyle2_usa_boy",
            smallImage1 = "small2_1_usa_boy",
            smallImage2 = "small2_2_usa_boy",
            smallImage3 = "small2_3_usa_boy",
            author = stringResource(id = R.string.three_classic)
        ),
        HairstyleDemo(
            id = "3",
            imageName = "hairstyle3_usa_boy",
            smallImage1 = "small3_1_usa_boy",
            smallImage2 = "small3_2_usa_boy",
            smallImage3 = "small3_3_usa_boy",
            author = stringResource(id = R.string.three_latest)
        )
    )
    // hairstylePreview shows this list only for "Asia" with gender exactly "Female".
    // setDefaultHairstyle uses it for "Asia" with any gender other than "Male", null included.
    val hairstylesGirlAsian = listOf(
        HairstyleDemo(
            id = "1",
            imageName = "hairstyle1_asian_girl",
            smallImage1 = "small1_1_asian_girl",
            smallImage2 = "small1_2_asian_girl",
            smallImage3 = "small1_3_asian_girl",
            author = stringResource(id = R.string.three_stylish)
        ),
        HairstyleDemo(
            id = "2",
            imageName = "hairstyle2_asian_girl",
            smallImage1 = "small2_1_asian_girl",
            smallImage2 = "small2_2_asian_girl",
            smallImage3 = "small2_3_asian_girl",
            author = stringResource(id = R.string.three_classic)
        ),
        HairstyleDemo(
            id = "3",
            imageName = "hairstyle3_asian_girl",
            smallImage1 = "small3_1_asian_girl",
            smallImage2 = "small3_2_asian_girl",
            smallImage3 = "small3_3_asian_girl",
            author = stringResource(id = R.string.three_latest)
        )
    )

    // Shown by hairstylePreview, and chosen by setDefaultHairstyle, only when continent is "Asia"
    // and gender is exactly "Male".
    val hairstylesBoyAsian = listOf(
        HairstyleDemo(
            id = "1",
            imageName = "hairstyle1_asian_boy",
            smallImage1 = "small1_1_asian_boy",
            smallImage2 = "small1_2_asian_boy",
            smallImage3 = "small1_3_asian_boy",
            author = stringResource(id = R.string.three_stylish)
        ),
        HairstyleDemo(
            id = "2",
            imageName = "hairstyle2_asian_boy",
            smallImage1 = "small2_1_asian_boy",
            smallImage2 = "small2_2_asian_boy",
            smallImage3 = "small2_3_asian_boy",
            author = stringResource(id = R.string.three_classic)
        ),
        HairstyleDemo(
            id = "3",
            imageName = "hairstyle3_asian_boy",
            smallImage1 = "small3_1_asian_boy",
            smallImage2 = "small3_2_asian_boy",
            smallImage3 = "small3_3_asian_boy",
            author = stringResource(id = R.string.three_latest)
        )
    )

    // 在 LaunchedEffect 中异步加载图片
    LaunchedEffect(Unit) {
        // Both values are read first because the preload and the default selection below each
        // receive them as they are at the moment of the call.
        userGender = UserCurrentInformation.getUserGender(context)
        continent = UserCurrentInformation.continentForIsWestEast()

        // Launched separately so setDefaultHairstyle runs at once instead of after decoding
        // finishes; the enclosing LaunchedEffect runs only once because it is keyed on Unit.
        coroutineScope.launch {
            // The assignment to images comes before the flag, so the gated AnimationPlayer block
            // composes with the loaded frames.
            images = preloadImages(context, continent, userGender)
            showAnimationPlayer = true
        }

        // Stores the first entry, id "1", of the list that matches the region and gender through
        // the callback.
        setDefaultHairstyle(
            continent = continent,
            userGender = userGender,
            hairstylesGirlUSA = hairstylesGirlUSA,
            hairstylesBoyUSA = hairstylesBoyUSA,
            hairstylesGirlAsian = hairstylesGirlAsian,
            hairstylesBoyAsian = hairstylesBoyAsian,
            onSetHairstyle = { selectedHairstyle = it }
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(screenScale),
        ) {

            // 在图片加载完成后展示 AnimationPlayer
            if (showAnimationPlayer) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(WindowInsets.statusBars.asPaddingValues()) // 减去状态栏的高度
                ) {
                    AnimationPlayer(
                        images = images,
                        interval = 0.5F,
                        isPlaying = true
                    )
                }
            }
            Spacer(modifier = Modifier.height(20.dp))

            // Receives the raw continent and gender so it chooses the list itself on each
            // recomposition; taps write back to selectedHairstyle.
            hairstylePreview(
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
        }
        Spacer(modifier = Modifier.height(35.dp))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 25.dp)
                .padding(horizontal = 15.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = R.string.simulate_hairstyle),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis, // 文字超出部分显示省略号
                maxLines = 1, // 单行显示
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontStyle = FontStyle.Normal,
                    fontFamily = FontFamily.Default
                )
            )
        }
        // Absorbs the leftover height so the Continue button ends up at the bottom edge.
        Spacer(modifier = Modifier.weight(1f))

        // The padding, bottom safe-drawing insets included, comes before height and clip, so the
        // 60dp rounded pill, its gradient and its click area all sit inside that padding. The
        // gradient runs from pixel 0 to pixel 1000, and any width past that is filled with orange.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom).asPaddingValues())
                .height(60.dp)
                .clip(RoundedCornerShape(30.dp))
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(themeColor, Color(0xFFFFA500)),
                        start = Offset(0f, 0f),
                        end = Offset(1000f, 0f)
                    )
                )
                .clickable {
                    showNextView = true
                    // onNext is the Activity's navigation to FivePageActivity.
                    onNext()
                }
        ) {
            Text(
                text = stringResource(id = R.string.continue_text),
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}

/**
 * Draws the chosen list as columns of equal width (weight 1f each), each holding a large rounded
 * image with a thumbnail row below. Tapping anywhere in a column reports that HairstyleDemo
 * through onSelectHairstyle.
 */
@Composable
fun hairstylePreview(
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
    // The width comes from the current Configuration in dp; for example, 360dp gives (360 - 60) /
    // 3 = 100dp for each large image.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val density = LocalDensity.current
    val imageSize = (screenWidth - 60.dp) / 3

    // Only these three exact pairs choose a specific list ("Other", the non-Asian value, uses the
    // USA lists). A gender other than "Male" or "Female" (including null) shows the USA girl list.
    val hairstyles = when {
        continent == "Asia" && userGender == "Male" -> hairstylesBoyAsian
        continent == "Asia" && userGender == "Female" -> hairstylesGirlAsian
        continent == "Other" && userGender == "Male" -> hairstylesBoyUSA
        else -> hairstylesGirlUSA
    }

    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxHeight(),
        horizontalArrangement = Arrangement.spacedBy(15.dp),
        verticalAlignment = Alignment.Top
    ) {
        // index is used only to decide the border below.
        hairstyles.forEachIndexed { index, hairstyle ->
            val modifier = Modifier
                .weight(1f)
                .clickable { onSelectHairstyle(hairstyle) }
            Column(
                modifier = modifier,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The border depends on position alone: the card at index 1, the middle one, gets
                // the 3dp gray outline whatever selectedHairstyle holds.
                val imageModifier = Modifier
                    .size(imageSize)
                    .clip(RoundedCornerShape(12.dp))
                    .then(
                        if (index == 1) Modifier.border(3.dp, Color(0xFF808080), RoundedCornerShape(12.dp)) else Modifier
                    )
                // imageName is turned into a drawable id by name on each composition, and
                // painterResource loads that drawable.
                Image(
                    painter = painterResource(id = context.resources.getIdentifier(
                        hairstyle.imageName, "drawable", context.packageName)),
                    contentDescription = null,
                    modifier = imageModifier
                )
                Spacer(modifier = Modifier.height(5.dp))
                // Draws the card's three thumbnails, sized so their row matches the large image's
                // width.
                smallImagePreview(
                    context = context,
                    hairstyle = hairstyle
                )
                Spacer(modifier = Modifier.height(5.dp))
            }
        }
    }
}

/**
 * Shows a hairstyle's three smallImage drawables in a row with 4dp gaps, each clipped to a square
 * with 5dp rounded corners.
 */
@Composable
fun smallImagePreview(context: Context, hairstyle: HairstyleDemo) {
    val localContext = LocalContext.current
    val density = LocalDensity.current
    val screenWidth = with(density) { localContext.resources.displayMetrics.widthPixels.toDp() }
    // On a 360dp-wide screen this gives ((360 - 60) / 3 - 8) / 3 = (100 - 8) / 3 ≈ 30.7dp per
    // thumbnail. With two 4dp gaps the row is 3 × 30.7 + 8 ≈ 100dp, the width of the large image
    // above.
    val imageSize = (((screenWidth - 60.dp) / 3) - 8.dp) / 3

    val smallImages = listOf(hairstyle.smallImage1, hairstyle.smallImage2, hairstyle.smallImage3)

    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        smallImages.forEach { imageName ->
            val imageModifier = Modifier
                .size(imageSize)
                .clip(RoundedCornerShape(5.dp))

            Image(
                painter = painterResource(id = localContext.resources.getIdentifier(
                    imageName, "drawable", localContext.packageName)),
                contentDescription = null,
                modifier = imageModifier
            )
        }
    }
}

/**
 * Decodes the two animation frames on Dispatchers.IO. "Asia" selects the asian names and any other
 * value, null included, selects the USA names; only "Male" selects the boy frames.
 */
suspend fun preloadImages(context: Context, continent: String?, userGender: String?): List<Bitmap> {
    return withContext(Dispatchers.IO) {
        val imageList = mutableListOf<Bitmap>()
        val imageResources = if (continent == "Asia") {
            if (userGender == "Male") listOf("er_page1_asian_boy", "san_page1_asian_boy")
            else listOf("er_page1_asian_girl", "san_page1_asian_girl")
        } else {
            if (userGender == "Male") listOf("er_page1_usa_boy", "san_page1_usa_boy")
            else listOf("er_page1_usa_girl", "san_page1_usa_girl")
        }

        // Each name is resolved to a drawable id at runtime. decodeResource yields null for a
        // frame it cannot decode and the let skips it, so the returned list may hold one frame or
        // none.
        for (imageName in imageResources) {
            val resId = context.resources.getIdentifier(imageName, "drawable", context.packageName)
            val bitmap = BitmapFactory.decodeResource(context.resources, resId)
            bitmap?.let { imageList.add(it) }
        }
        imageList
    }
}

/**
 * Chooses the starting selection: "Asia" maps to the Asian lists and any other continent to the
 * USA lists; "Male" maps to boy and anything else, null included, to girl. firstOrNull gives null
 * for an empty list, and the let below then skips the callback, leaving the selection as it was.
 */
fun setDefaultHairstyle(
    continent: String,
    userGender: String?,
    hairstylesGirlUSA: List<HairstyleDemo>,
    hairstylesBoyUSA: List<HairstyleDemo>,
    hairstylesGirlAsian: List<HairstyleDemo>,
    hairstylesBoyAsian: List<HairstyleDemo>,
    onSetHairstyle: (HairstyleDemo) -> Unit
) {
    val defaultHairstyle = when {
        continent == "Asia" -> {
            if (userGender == "Male") hairstylesBoyAsian.firstOrNull()
            else hairstylesGirlAsian.firstOrNull()
        }
        else -> {
            if (userGender == "Male") hairstylesBoyUSA.firstOrNull()
            else hairstylesGirlUSA.firstOrNull()
        }
    }
    defaultHairstyle?.let { onSetHairstyle(it) }
}
