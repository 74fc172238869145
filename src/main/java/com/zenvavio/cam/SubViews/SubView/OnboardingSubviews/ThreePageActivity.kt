/*
 * Builds an onboarding screen that plays a short frame animation chosen by the user's region and
 * gender, shows three tappable animated pose thumbnails, and opens FivePageActivity from a
 * Continue button. ThreePageActivity only hosts ThreePageView and supplies the navigation
 * callback. ThreePageView reads gender and continent once in a LaunchedEffect and passes them to
 * preloadPoseImages on the IO dispatcher. Only after the bitmaps arrive does it set the flag that
 * composes AnimationPlayer. The selected pose is state held in ThreePageView and passed down to
 * posePreview, which reports taps back through a callback and outlines the matching pose.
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
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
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
import androidx.compose.foundation.layout.WindowInsetsSides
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.request.ImageRequest
import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.AnimationPlayer
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThreePageActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyAppTheme {
                // ThreePageView only calls onNext; where the app goes next is decided here in the
                // Activity.
                ThreePageView(onNext = { navigateToFivePage() })
            }
        }
    }

    private fun navigateToFivePage() {
        // Start the Five page Activity
        startActivity(Intent(this, FivePageActivity::class.java))
        // Called right after startActivity so the slide pair applies to this transition; this
        // Activity is not finished, so Back returns to it.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}

@Composable
fun ThreePageView(onNext: () -> Unit) {

    val showNextView = remember { mutableStateOf(false) }
    val showAnimationPlayer = remember { mutableStateOf(false) }
    // Starts empty and is replaced once by the list preloadPoseImages returns; AnimationPlayer is
    // not composed until then.
    val images = remember { mutableStateOf<List<Bitmap>>(emptyList()) }

    val accentGray = Color(0xFF808080)

    // Stays null until the LaunchedEffect reads it; preloadPoseImages treats null like any value
    // other than "Male" and picks the girl frames.
    val userGender = remember { mutableStateOf<String?>(null) }

    // "Other" is used until continentForIsWestEast returns; any value other than "Asia" selects
    // the USA frames.
    var continent by remember {
        mutableStateOf("Other")
    }

    // Null until the LaunchedEffect sets the default, so on the first frames no pose has a border.
    val selectedHairstyle = remember { mutableStateOf<HairstylePoseDemo?>(null) }

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    val screenWidthDp = with(LocalDensity.current) {
        context.resources.displayMetrics.widthPixels.toDp()
    }

    // Not remembered, so it is rebuilt on each recomposition; the stringResource calls have to run
    // inside composition. The GIF names are asset files under gifFiles that posePreview loads.
    val hairstylesPose = listOf(
        HairstylePoseDemo(
            "1", "dongzuo_1.gif",
            stringResource(R.string.three_shake)
        ),
        HairstylePoseDemo(
            "2", "yaotou_left_nan.gif",
            stringResource(R.string.three_left)
        ),
        HairstylePoseDemo(
            "3", "dachiyijing_nv.gif",
            stringResource(R.string.three_up)
        )
    )

    // Keyed on Unit, so it runs once when ThreePageView enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {

        // Fetch user info
        userGender.value = UserCurrentInformation.getUserGender(context)
        // Both values are assigned before the launch below because preloadPoseImages receives them
        // as they are at the moment of the call.
        continent =
            UserCurrentInformation.continentForIsWestEast()

        // A separate coroutine, so the default selection below is set without waiting for the
        // bitmaps to decode.
        coroutineScope.launch {
            // images is written before showAnimationPlayer, so AnimationPlayer never composes with
            // the empty starting list.
            images.value = preloadPoseImages(context, continent, userGender.value)
            // Show the animation once the images are loaded
            showAnimationPlayer.value = true
        }

        // Index 1 is the second pose; getOrNull leaves the selection null instead of throwing if
        // the list held fewer than two entries.
        selectedHairstyle.value =
            hairstylesPose.getOrNull(1)
    }

    // Only the bottom safe-drawing insets, applied to the Continue button so it sits above the
    // navigation bar or gesture area.
    val systemNavPadding = WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom).asPaddingValues()

    Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {

        // The top 70% of the height holds the animation and the pose row; the title and the button
        // share the remaining 30%.
        Column(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.7f)) {
            if (showAnimationPlayer.value) {
                // Status-bar padding keeps the animation clear of the status bar area.
                Box(
                    modifier = Modifier.fillMaxWidth().padding(WindowInsets.statusBars.asPaddingValues())
                ) {
                    AnimationPlayer(
                        images = images.value,
                        interval = 0.5f,
                        isPlaying = true
                    )
                }
            }

            Spacer(modifier = Modifier.height(20.dp))
            // The current selection goes in, and the trailing lambda writes taps back, so the
            // border moves to the tapped pose on the next recomposition.
            posePreview(
                context,
                hairstylesPose,
                selectedHairstyle.value
            ) { selectedHairstyle.value = it }
        }

        Spacer(modifier = Modifier.height(35.dp))

        Box(
            modifier = Modifier.fillMaxWidth().padding(top = 25.dp).padding(horizontal = 15.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.three_d_live_hairstyle),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontStyle = FontStyle.Normal,
                    fontFamily = FontFamily.Default
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        // Takes all leftover height, which pushes the Continue button to the bottom.
        Spacer(modifier = Modifier.weight(1f))

        // The horizontal and inset padding come first, so height, clip, background and clickable
        // all act on the 60dp pill inside that padding. The gradient ends at 1000 pixels, and the
        // default clamp fills any width past that with solid orange.
        Box(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(systemNavPadding)
                .height(60.dp)
                .clip(RoundedCornerShape(30.dp))
                .background(
                    Brush.linearGradient(
                        colors = listOf(
                            accentGray,
                            Color(0xFFFFA500)
                        ),
                        start = Offset(0f, 0f),
                        end = Offset(1000f, 0f)
                    )
                )
                .clickable {
                    showNextView.value = true
                    // In ThreePageActivity this starts FivePageActivity.
                    onNext()
                }
        ) {
            Text(
                text = stringResource(R.string.continue_text),
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}

/**
 * Lays the poses out in one row of square GIF thumbnails with captions. Tapping a column passes
 * that pose to onSelectHairstyle, and the pose equal to selectedHairstyle gets a gray border.
 */
@Composable
fun posePreview(
    context: Context,
    hairstylesPose: List<HairstylePoseDemo>,
    selectedHairstyle: HairstylePoseDemo?,
    onSelectHairstyle: (HairstylePoseDemo) -> Unit
) {
    // Remembered, so one loader is built per composition instead of one per recomposition; adding
    // GifDecoder lets it decode the thumbnails as animated GIFs.
    val imageLoader = remember {
        ImageLoader.Builder(context)
            .components {
                add(GifDecoder.Factory())
            }
            .build()
    }

    val localContext = LocalContext.current
    val screenWidthDp = with(LocalDensity.current) {
        localContext.resources.displayMetrics.widthPixels.toDp()
    }

    val spacing = 15.dp
    val columns = 3
    // Worked example: on a 360dp-wide screen, (360 - 60) / 3 = 100dp for each square thumbnail.
    val availableWidth = screenWidthDp - 60.dp // Adjust for padding
    val itemSize = availableWidth / columns

    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        modifier = Modifier.padding(horizontal = 16.dp)
    ) {
        // One column per pose; the clickable covers the image and the caption together.
        hairstylesPose.forEach { hairstylePose ->
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.clickable { onSelectHairstyle(hairstylePose) }
            ) {

                val imageRequest = ImageRequest.Builder(localContext)
                    .data("file:///android_asset/gifFiles/${hairstylePose.imageName}")
                    .crossfade(true)
                    .build()

                // The clip comes before the conditional border, so both use the same 12dp rounded
                // shape; only the pose equal to selectedHairstyle gets the 3dp outline.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = null,
                    imageLoader = imageLoader,
                    modifier = Modifier
                        .size(itemSize)
                        .clip(RoundedCornerShape(12.dp))
                        .then(
                            if (hairstylePose == selectedHairstyle)
                                Modifier.border(
                                    3.dp,
                                    Color(0xFF808080),
                                    RoundedCornerShape(12.dp)
                                )
                            else
                                Modifier
                        )
                )

                Spacer(modifier = Modifier.height(5.dp))

                // The caption comes from the author field, which ThreePageView fills with the
                // localized pose label.
                Text(
                    text = hairstylePose.author,
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * Decodes the animation frames on Dispatchers.IO so resource decoding stays off the main thread.
 * Continent "Asia" chooses the asian set and every other value chooses the USA set; only the
 * gender "Male" chooses boy frames, so null or any other string picks girl frames.
 */
suspend fun preloadPoseImages(context: Context, continent: String, userGender: String?): List<Bitmap> {
    return withContext(Dispatchers.IO) {
        val resourceNames = if (continent == "Asia") {
            if (userGender == "Male")
                listOf("yi_page2_asian_boy", "er_page2_asian_boy", "san_page2_asian_boy")
            else
                listOf("yi_page2_asian_girl", "er_page2_asian_girl", "san_page2_asian_girl")
        } else {
            if (userGender == "Male")
                listOf("yi_page2_usa_boy", "er_page2_usa_boy", "san_page2_usa_boy")
            else
                listOf("yi_page2_usa_girl", "er_page2_usa_girl", "san_page2_usa_girl")
        }

        resourceNames.mapNotNull { name ->
            val resId = context.resources.getIdentifier(name, "drawable", context.packageName)
            BitmapFactory.decodeResource(context.resources, resId)
        }
    }
}
