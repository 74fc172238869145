/*
 * Builds the hairstyle editor screen in Compose, drawing its state from HairEditorViewModel and
 * writing some of it back. After each composition it pins the menu position from the screen's
 * pixel size, and it fades a menu alpha whenever showMenu changes. A vertically scrolling column
 * shows either an animation of hairstyle images or a single photo, with the hairstyle picker below
 * it. Which player appears depends on the VIP and app-store-check flags. Loading and toast
 * overlays are drawn over the column when the view model raises them.
 */
package com.zenvavio.cam.SubViews.SubView.HairEditorSubView

import android.app.Activity
import android.util.Log
import android.widget.Toast

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.zenvavio.cam.FaceShapTest.HairstyleMatchManager
import com.zenvavio.cam.Model.HairEditorViewModel.HairEditorViewModel
import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.AnimationPlayer
import com.zenvavio.cam.Utils.help.HairstylesScrollView
import com.zenvavio.cam.Utils.help.InAppAnimationPlayer
import com.zenvavio.cam.Utils.help.ToastView
import com.zenvavio.cam.login.ui.PopBottomDialog
import com.zenvavio.cam.login.util.PublicUtil

import unnamed.LoadingPopup

/**
 * Reads and writes view-model fields directly, so any change to those fields recomposes this
 * screen.
 */
@Composable
fun HairEditorView(
    navController: NavController,
    viewModel: HairEditorViewModel
) {
    val context = LocalContext.current
    // This is null when the context is not an Activity. In that case the purchase dialog is
    // skipped, but the player is still hidden.
    val activity = context as? Activity
    val localDensity = LocalDensity.current
    val displayMetrics = context.resources.displayMetrics
    // Converts the pixel width to dp for sizing the player. For example, 1080 px at a density of
    // 2.75 gives about 392.7 dp.
    val screenWidthDp = with(localDensity) { displayMetrics.widthPixels.toDp() }
    val screenWidth = displayMetrics.widthPixels.toFloat()
    val screenHeight = displayMetrics.heightPixels.toFloat()

    // 确保菜单位置是固定的（在组合完成后写入：在组合中先读后写会使本视图无限重组）
    SideEffect {
        // The order matters: the fixed position is set first, then only its y is replaced. On a
        // 2400 px tall screen y becomes 1200 px, while x keeps the fixed value. This runs after
        // every successful composition.
        viewModel.setMenuPositionToFixed(screenWidth, screenHeight)

        // 将菜单位置设为屏幕中间（水平位置仍使用固定值）
        viewModel.menuPosition = Offset(viewModel.menuPosition.x, screenHeight / 2)
    }

    // 滚动状态
    val verticalScrollState = rememberScrollState()
    // 使用 rememberUpdatedState 确保在 Composable 中获取最新的值
    val loadingText = rememberUpdatedState(viewModel.loadingMessage)
    // Selected hairstyle ID
    val selectedStyle = remember { mutableStateOf(viewModel.selectedHairstyleID) }
    // 菜单透明度动画
    val menuAlpha = remember { Animatable(0f) }

    // 使用remember来初始化mutableStateOf，确保只计算一次
    val titleText = remember {
        // Evaluated once, on first composition. remember has no key, so a recommendation that
        // appears later does not change the title.
        val titleResId = if (HairstyleMatchManager.isHasRecommendHairstyle(context))
            R.string.editor_hairtitle_recommend
        else
            R.string.editor_hairtitle_woman
        // Wrapped in mutable state so HairstylesScrollView can change the category it shows and
        // recompose with it.
        mutableStateOf(context.getString(titleResId))
    }
    // Keyed on showMenu. A change cancels any running fade and starts a new one from the current
    // alpha, so a quick toggle reverses smoothly.
    LaunchedEffect(viewModel.showMenu) {
        Log.d("HairEditor","LaunchedEffect showMenu状态: ${viewModel.showMenu}")
        // This also runs on first composition. If the menu starts hidden, it animates from 0 to 0.
        if (viewModel.showMenu) {
            // 显示菜单时，alpha从0动画到1，耗时500ms
            menuAlpha.animateTo(1f, animationSpec = tween(durationMillis = 500))
        } else {
            // 隐藏菜单时，alpha从1动画到0，耗时500ms
            menuAlpha.animateTo(0f, animationSpec = tween(durationMillis = 500))
        }
    }

    //UI 内容
    Box(modifier = Modifier
        .fillMaxSize()
        .background(color = Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        // The column scrolls because the square media plus the picker can be taller than the
        // screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(verticalScrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //动画播放
            if (viewModel.showAnimationPlayer && viewModel.hairstyleImages.isNotEmpty()) {
                // Only users who are neither VIP nor in app-store check get the time-limited
                // player with a purchase prompt. Everyone else gets the plain looping player.
                if (!(PublicUtil.isVIP) && !(PublicUtil.isAppstoreCheck) ) {
                    // When playback pauses, onPause turns off showAnimationPlayer. The next
                    // composition then falls through to the static image branch.
                    InAppAnimationPlayer(
                        images = viewModel.hairstyleImages,
                        modifier = Modifier.fillMaxSize(),
                        interval = 0.8f,
                        playTime = 5f,
                        isPlaying = !viewModel.pauseAnimation,
                        onPause = {
                            viewModel.showAnimationPlayer = false
                            activity?.let {
                                // The dialog needs both the context and the activity.
                                PopBottomDialog.showPop(
                                    context,
                                    it,
                                    context.getString(R.string.purchase_item_matchinginfo),
                                    context.getString(R.string.purchase_item_checkinginfo),
                                    context.getString(R.string.purchase_item_latestinginfo),
                                    context.getString(R.string.purchase_item_virtualhairstyle),
                                    object : PopBottomDialog.PaymentCallback {
                                        override fun onPaymentSuccess() {
                                            // Posting to the UI thread keeps the toast and the
                                            // state write on the main thread, whichever thread
                                            // delivers the callback.
                                            it.runOnUiThread {
                                                Toast.makeText(context, "支付成功，感谢您的购买！", Toast.LENGTH_SHORT)
                                                    .show()
                                                // Setting the flag back to true brings the player
                                                // back, as long as hairstyleImages is still
                                                // non-empty.
                                                viewModel.showAnimationPlayer = true
                                            }
                                        }

                                        // On failure the player stays hidden and the static image
                                        // remains.
                                        override fun onPaymentFailure() {
                                            it.runOnUiThread {
                                                Toast.makeText(context, "支付失败，请重试。", Toast.LENGTH_SHORT).show()
                                            }
                                        }

                                        // Closing the dialog changes nothing, so
                                        // showAnimationPlayer stays false.
                                        override fun onDialogClosed() {
                                        }
                                    })
                            }
                        }
                    )
                }else{
                    // Width and height are both the screen width, giving a full-width square.
                    AnimationPlayer(
                        images = viewModel.hairstyleImages,
                        modifier = Modifier
                            .width(screenWidthDp)
                            .height(screenWidthDp)
                            .fillMaxSize(),
                        interval = 0.8f,
                        isPlaying = !viewModel.pauseAnimation
                    )
                }
            } else {
                // 图片展示
                val displayImage = viewModel.selectedImage ?: viewModel.userImage
                // A selected result takes priority over the original photo. If both are null, the
                // gray placeholder text is shown.
                if (displayImage != null) {
                    val imageBitmap: ImageBitmap = displayImage.asImageBitmap()
                    // The aspect ratio of 1 makes the image square at full width. Shadow comes
                    // before clip, so the shadow is drawn outside the rounded shape rather than
                    // cut off.
                    Image(
                        bitmap = imageBitmap,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f, matchHeightConstraintsFirst = false)
                            .padding(top = 15.dp)
                            .shadow(
                                elevation = 10.dp,
                                shape = MaterialTheme.shapes.medium
                            )
                            .clip(MaterialTheme.shapes.medium)
                    )
                } else {
                    // This is the placeholder shown when there is neither a selected image nor a
                    // user image.
                    Text(
                        text = "No image selected",
                        modifier = Modifier.padding(top = 15.dp),
                        color = Color.Gray
                    )
                }
            }

            // 发型选择滚动视图
            HairstylesScrollView(
                selectedHairstyleID = selectedStyle,
                selectedCategory = titleText,
                userImage = viewModel.userImage,
                onHairstyleSelected = viewModel::handleHairstyleSelected
            )
        }

        // Overlays placed after the column inside the Box are drawn above it.
        if (viewModel.isLoading) {
            // Reading .value picks up the latest loadingMessage on each recomposition.
            LoadingPopup(context,true,text = loadingText.value)
        }

        // The remembered visibility is created inside this branch. When showToast goes false, the
        // branch leaves composition and the state is dropped, so each new toast starts visible
        // again.
        if (viewModel.showToast) {
            ToastView(
                message = viewModel.toastMessage,
                iconResource = Icons.Default.Check,
                isVisible = remember { mutableStateOf(true) },
                duration = 3000L
            )
        }
    }
}
