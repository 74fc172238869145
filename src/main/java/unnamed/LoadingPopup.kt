/*
 * Shows a dimmed full-screen overlay that, while show is true, keeps the screen on and reveals
 * text through a TypingAnimationManager view model. The text sits in a scrolling box below a
 * rotating spinner and a title. displayedText copies manager.currentText, and when that equals the
 * full text, the title switches to the completion string shown in red. A store button is offered
 * once and hidden for good after a successful launch, with that choice saved under
 * "hasOpenedMarket" in "app_preferences". When show is false, the keep-screen-on flag is cleared.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.WindowManager
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.TypingAnimationManager
import kotlinx.coroutines.launch

@Composable
fun LoadingPopup(context: Context, show: Boolean, text: String) {
    // 获取页面所需的字符串资源
    val displayString = context.getString(R.string.loading_hairstyle_simulation)
    val completionText = context.getString(R.string.loading_hairstyle_creating_animation)
    // The safe cast yields null for a non-Activity context, and then both window flag calls are
    // skipped.
    val activity = (context as? Activity)
    if (show) {
        // This runs on every recomposition while shown, and setting a flag that is already set
        // changes nothing.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // viewModel() returns the existing instance for the current owner, so the factory's text
        // only seeds the first creation, and later text changes arrive through updateText below.
        val manager: TypingAnimationManager = viewModel(factory = TypingAnimationManagerFactory(text))
        val localContext = LocalContext.current
        // 获取屏幕宽度
        val density = LocalDensity.current
        // Screen width in dp, for example 1080 px at density 2.75 gives about 392.7 dp, making the
        // panel about 353.5 dp wide and 492.7 dp tall.
        val widthDp = density.run { localContext.resources.displayMetrics.widthPixels.toDp() }
        val maxHeight = (widthDp + 100.dp) // 横向比 + 100dp

        // These remembered values live only inside the show branch, so hiding and reshowing the
        // popup starts them again from their initial values.
        val isCreatingVideo = remember { mutableStateOf(false) }
        val titleText = remember { mutableStateOf(displayString) }
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()

        // 创建一个状态来存储累积的文本
        val displayedText = remember { mutableStateOf("") }

        // 引入 SharedPreferences
        val sharedPreferences = localContext.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
        // Read from preferences once per entry into the branch; the click handler writes both the
        // preference and this state so they stay in step.
        var hasOpenedMarket = remember { mutableStateOf(sharedPreferences.getBoolean("hasOpenedMarket", false)) }

        // 更新打字机实例
        LaunchedEffect(text) {
            // Keyed on text, so a new text restarts the manager's typing.
            manager.updateText(text)
        }

        // 处理文本更新
        LaunchedEffect(manager.currentText.value) {
            // 更新显示的文本
            displayedText.value = manager.currentText.value
            // 当内容更新时，平滑滚动到底部
            coroutineScope.launch {
                // Launched in the outer scope, so a scroll already running is not cancelled when
                // the effect restarts for the next text change. The target index is the item
                // count, which is 1 for the single item here.
                listState.animateScrollToItem(listState.layoutInfo.totalItemsCount)
            }
        }

        // 当打字机动画完成后，切换显示文本
        LaunchedEffect(manager.currentText.value) {
            // Once the typed text equals the full text, nothing here sets these back, so the title
            // stays on the completion string until the popup leaves composition.
            if (manager.currentText.value == text) {
                titleText.value = completionText
                isCreatingVideo.value = true
            }
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .width(widthDp * 0.9f) // 横向比 0.9
                    .height(maxHeight)    // 纵向比 (横向比 + 100)
                    .background(Color.Black.copy(alpha = 0.8f), MaterialTheme.shapes.medium)
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                FlowerStyleProgressIndicator()
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = titleText.value,
                    color = if (isCreatingVideo.value) Color.Red else Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(8.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // 显示累积的文本
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(Color.Black.copy(alpha = 0.7f), MaterialTheme.shapes.small) // 设置背景和形状
                        .padding(8.dp) // 内边距
                ) {
                    // All text is one item, so scrolling moves within that single growing item.
                    item {
                        Text(text = displayedText.value, color = Color.White) // 显示累积的文本
                    }
                }
                // 显示按钮：根据 showStartButton 的值决定是否显示
                if (manager.showStartButton.value && !hasOpenedMarket.value) {
                    // Shown only after the manager raises showStartButton, and only if the store
                    // has not been opened before.
                    Button(
                        onClick = {
                            val uri = Uri.parse("market://details?id=${localContext.packageName}")
                            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                            try {
                                // NEW_TASK is needed because localContext may not be an Activity.
                                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // If no app handles the market URI, this throws before the
                                // preference is written, so the button stays visible for another
                                // try.
                                localContext.startActivity(goToMarket)
                                // 更新 SharedPreferences，标记用户已点击
                                sharedPreferences.edit().putBoolean("hasOpenedMarket", true).apply()
                                hasOpenedMarket.value = true // 更新状态，隐藏按钮
                            } catch (e: ActivityNotFoundException) {
                                // 未安装应用商店时忽略
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6200EE))  // 使用 containerColor
                    ) {
                        Text(
                            text = localContext.getString(R.string.loading_hairstyle_start_review), color = Color.White)
                    }
                }
            }
        }
    } else {
        // Runs on every composition while hidden.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

/**
 * Draws a 50 dp translucent grey circle with a rotating spinner centred in it.
 */
@Composable
fun FlowerStyleProgressIndicator() {
    Box(
        modifier = Modifier
            .size(50.dp)
            .background(Color.Gray.copy(alpha = 0.3f), shape = CircleShape),
        contentAlignment = Alignment.Center
    ) {
        SimpleRotatingProgress(
            modifier = Modifier.size(40.dp)
        )
    }
}

@Composable
fun SimpleRotatingProgress(modifier: Modifier = Modifier) {
    // Rotates linearly from 0 to 360 degrees every 5000 ms, which is 72 degrees a second,
    // restarting each cycle.
    val infiniteTransition = rememberInfiniteTransition()
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 5000, easing = LinearEasing)
        ),
        label = "rotation"
    )

    // The caller's size(40) comes first, so padding(8) leaves 24 dp and the inner size(40) is held
    // to those constraints, making the drawn indicator 24 dp.
    Box(
        modifier = modifier
            .rotate(rotation)
            .padding(8.dp)
            .size(40.dp),
        contentAlignment = Alignment.TopStart // 固定到左上角
    ) {
        // With no progress value, the indicator runs its own indeterminate animation, which
        // combines with the box rotation above.
        CircularProgressIndicator(
            modifier = Modifier.fillMaxSize(),
            color = Color.White.copy(alpha = 0.7f),
            strokeWidth = 3.dp
        )
    }
}
