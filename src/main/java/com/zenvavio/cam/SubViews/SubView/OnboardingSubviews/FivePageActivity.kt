/*
 * Shows the last onboarding page and, when its button is tapped, records that onboarding is
 * finished and opens the home screen in a fresh task. FivePageView starts preloadFiveImages once.
 * That function picks a resource name from the stored gender and continent and decodes up to two
 * frames for each of twelve letters in separate async children. The result is written to
 * imagesArray before imagesLoaded is set, so the three-column grid appears only with its data in
 * place, with one looping AnimationPlayer per cell. FivePageView only calls onFinish; finishGuide
 * in the activity writes the flag and replaces the task.
 */
package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvavio.cam.Activity.HomeActivity
import com.zenvavio.cam.ui.theme.MyAppTheme
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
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
import androidx.compose.ui.zIndex
import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.AnimationPlayer
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Hosts FivePageView and supplies finishGuide as its onFinish callback.
 */
class FivePageActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            MyAppTheme {
                FivePageView(
                    onFinish = {
                        // 核心逻辑：标记引导完成，并跳转
                        finishGuide()
                    }
                )
            }
        }
    }

    private fun finishGuide() {
        // 1. 标记引导完成（使用 SharedPreferences）
        val sharedPrefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so reads of "onboarding_completed" from "user_prefs" in this process see true right
        // away.
        sharedPrefs.edit().putBoolean("onboarding_completed", true).apply()

        // 2. 跳转到主页面
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TASK together with NEW_TASK empties the current task before HomeActivity starts,
        // so the onboarding pages opened earlier are gone and Back from home does not return to
        // them.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}

@Composable
fun FivePageView(onFinish: () -> Unit) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // The width comes from the display metrics in pixels and is converted to dp; for example 1080
    // px at density 3.0 gives 360 dp, so smallWidth is 120 dp, one third of the screen, matching
    // the three fixed grid columns.
    val screenWidthPx = context.resources.displayMetrics.widthPixels
    val screenWidthDp = with(density) { screenWidthPx.toDp() }
    val smallWidth = screenWidthDp / 3
    var showHomeView by remember { mutableStateOf(false) }
    val imagesArray = remember { mutableStateOf<List<List<Bitmap>>>(emptyList()) }
    val imagesLoaded = remember { mutableStateOf(false) }

    // 异步加载图片
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs this once while the view stays composed; imagesArray is filled
        // before imagesLoaded flips, so the recomposition that first shows the grid already has
        // all twelve cell lists.
        imagesArray.value = preloadFiveImages(context)
        imagesLoaded.value = true
    }
    if (showHomeView){
        Text(text = "Home View", modifier = Modifier.background(color = Color.Black), color = Color.White)
    }else{
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .padding(WindowInsets.statusBars.asPaddingValues())
        ) {
            Column(modifier = Modifier
                .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally) {
                // \u9876\u90e8\u5c0f\u56fe\u80cc\u666f
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(.7f)
                ) {
                    // Until loading finishes, the top box stays empty on the black background, so
                    // no placeholder cells appear.
                    if (imagesLoaded.value) {
                        // Three fixed columns over the twelve cell lists give four rows; the grid
                        // scrolls if those rows need more than the box's 70% of the column height.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(3),
                            modifier = Modifier
                                .fillMaxSize()
                                .zIndex(3f)
                        ) {
                            // The count follows the loaded list, which holds one entry per letter
                            // even when a letter found no frames, so every letter keeps its grid
                            // position.
                            items(imagesArray.value.size) { index ->
                                val cellFrames = imagesArray.value[index]

                                // 图片高度 = 列宽（强制正方形）
                                Box(modifier = Modifier
                                    .size(smallWidth)) {

                                    // An empty list means no frame for that letter was found or
                                    // decoded; such cells fall through to the "No Images" text.
                                    if (cellFrames.isNotEmpty()) {
                                        AnimationPlayer(
                                            images = cellFrames,
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .aspectRatio(1f),
                                            // The player has no scale of its own: the cell's size
                                            // bounds it. Frames change every 0.5 s as on the other pages.
                                            interval = 0.5f,
                                            isPlaying = true
                                        )
                                        // Leaves the Box content lambda early, so a cell with
                                        // frames does not also draw the fallback text below.
                                        return@Box
                                    }
                                    Text(
                                        text = "No Images",
                                        color = Color.Red,
                                        modifier = Modifier.align(Alignment.Center)
                                    )
                                }
                            }
                        }
                    }
                }

                // This spacer and the one after the title split the leftover column height
                // equally, so the title sits midway between the grid and the button.
                Spacer(Modifier.weight(.5f))
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(top = 25.dp)
                .padding(horizontal = 15.dp)
                .background(Color.Transparent), contentAlignment = Alignment.Center) {
                Text(text = stringResource(R.string.three_d_hairstyle_album), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Normal, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.bodyLarge.copy(fontStyle = FontStyle.Normal, fontFamily = FontFamily.Default))
            }
                Spacer(Modifier.weight(.5f))
                // The bottom inset padding comes before height(60.dp), so the button face stays 60
                // dp tall above the navigation area, and clip and the gradient cover only that
                // face. The gradient runs from purple at x=0 to orange at x=1000 px and is
                // clamped, so a wider button stays orange past that point.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom).asPaddingValues())
                    .height(60.dp)
                    .clip(RoundedCornerShape(30.dp))
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(Color(0xFF800080), Color(0xFFFFA500)),
                            start = Offset(0f, 0f),
                            end = Offset(1000f, 0f)
                        )
                    )
                    .clickable {
                        // The caller stores the onboarding flag and opens home.
                        onFinish()
                    },
                    )
                {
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
    }
}

// 预加载图片数据的函数
suspend fun preloadFiveImages(context: Context): List<List<Bitmap>> {
    // coroutineScope returns only after every async child finishes; if one throws, the rest are
    // cancelled and the exception reaches the LaunchedEffect that called it.
    return coroutineScope {
        val allImageArrs = mutableListOf<List<Bitmap>>()
        // With no stored gender, the female images are used.
        val gender = UserCurrentInformation.getUserGender(context) ?: "Female"
        val isAsia = UserCurrentInformation.continentForIsWestEast() == "Asia"
        // The prefix combines region and gender; for example, a stored "Male" with continent
        // "Asia" gives "boy_asian", and any other gender value falls to the "gril_" names.
        val imgName = if (isAsia) {
            if (gender == "Male") "boy_asian" else "gril_asian"
        } else {
            if (gender == "Male") "boy_oumei" else "gril_oumei"
        }

        val letters = listOf("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l")
        // Each letter gets its own async child, and map keeps the deferred results in letter
        // order.
        val deferredCells = letters.map { letter ->
            async {
                val cellFrames = mutableListOf<Bitmap>()
                // Only frame numbers 2 and 3 are looked up, so a cell holds at most two bitmaps,
                // for example "aboy_asian2" and "aboy_asian3" for letter "a" with prefix
                // "boy_asian".
                for (i in 2..3) {
                    val resId = context.resources.getIdentifier(
                        "$letter$imgName$i",
                        "drawable",
                        context.packageName
                    )
                    // getIdentifier returns 0 when no drawable has that name, so a missing frame
                    // is skipped instead of being passed to the decoder.
                    if (resId != 0) {
                        val bmp = BitmapFactory.decodeResource(context.resources, resId)
                        // decodeResource yields null when a resource cannot be decoded; such
                        // frames are dropped, leaving a shorter or empty list.
                        bmp?.let { cellFrames.add(it) }
                    }
                }
                cellFrames
            }
        }
        // Awaiting in list order keeps the result ordered from a to l, no matter which child
        // finishes first.
        allImageArrs.addAll(deferredCells.map { it.await() })
        return@coroutineScope allImageArrs
    }
}
