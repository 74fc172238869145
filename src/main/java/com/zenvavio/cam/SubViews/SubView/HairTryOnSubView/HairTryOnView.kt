/*
 * Builds a hair try-on screen with a square preview, a row of up to three sample images, scrolling
 * description text, and loading and toast overlays on top. Most state comes from
 * HairEditorViewModel, such as the preview flags, image lists, loading text and toast text, while
 * the chosen item's URLs and text come from HairItemModel. Whenever download_url0 changes,
 * loadBitmap fetches that image and hands the decoded Bitmap, with iteminfo, to
 * handleHairstyleSelected. The preview plays hairstyleImages when showAnimationPlayer is set and
 * the list is not empty. Users without isVIP or isAppstoreCheck get a time-limited player whose
 * end opens a purchase dialog, and a successful payment turns the player back on.
 */
package com.zenvavio.cam.SubViews.SubView.HairTryOnSubView

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import com.zenvavio.cam.Model.HairEditorViewModel.HairEditorViewModel
import com.zenvavio.cam.Model.HairItemModel.HairItemModel
import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.AnimationPlayer
import com.zenvavio.cam.Utils.help.InAppAnimationPlayer
import com.zenvavio.cam.Utils.help.ToastView
import com.zenvavio.cam.login.ui.PopBottomDialog
import com.zenvavio.cam.login.util.PublicUtil
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.LoadingPopup

// 从 URL 加载 Bitmap
suspend fun loadBitmap(context: Context, url: String, onBitmapLoaded: (Bitmap) -> Unit) {
    // A failure to open or read the URL, or a response that does not decode, ends the load here
    // without calling the callback. The stream is closed after decoding.
    val bitmap = withContext(Dispatchers.IO) {
        // Only IOException is caught. MalformedURLException is a subclass of it, so an empty or
        // malformed URL string also ends the load quietly here, while any other exception reaches
        // the caller.
        try {
            URL(url).openStream().use { inputStream -> BitmapFactory.decodeStream(inputStream) }
        } catch (e: IOException) {
            null
        }
    } ?: return
    // The callback runs on whichever dispatcher the caller's coroutine uses once withContext
    // returns, not always on the main thread.
    onBitmapLoaded(bitmap)
}


/**
 * Reads its state from the two view models on each composition. navController is taken in but not
 * used in this body.
 */
@Composable
fun HairTryOnView(    navController: NavController,
                      viewModel: HairEditorViewModel,
                      photoViewModel: HairItemModel) {
    val context = LocalContext.current
    // Null when the composition's context is not an Activity. In that case, the end of the limited
    // player only hides the player and no purchase dialog opens.
    val activity = context as? Activity
    // Converts the full display width in pixels to dp, not the width of this view's layout. For
    // example, 1080 px at density 2.75 gives about 392.7 dp.
    val screenWidthDp = with(LocalDensity.current) { context.resources.displayMetrics.widthPixels.toDp() };
    val screenWidthPx = context.resources.displayMetrics.widthPixels.toFloat();
    val screenHeightPx = context.resources.displayMetrics.heightPixels.toFloat();
    // 计算图片宽度为屏幕宽度的 1/3，减去间隙的宽度
    val density = LocalDensity.current
    // The 20% taken off matches the Row's spacing: 5% padding on each side plus two 5% gaps. For
    // 1080 px that is (1080 − 216) / 3 = 288 px per thumbnail, so three thumbnails fill the row
    // exactly.
    val imageSize = (screenWidthPx - 0.20f * screenWidthPx) / 3 // 留一些右边的填充空间

    // A dp amount equal to 5% of the screen width. The Row uses it both as side padding and as the
    // gap between thumbnails, and the text list uses it as side padding.
    val customPaddingValue = 0.05f * screenWidthDp.value

    // 使用自定义的 padding
    val customPadding = customPaddingValue.dp
    // 设置菜单位置在右边
    // Written after each composition: reading and then writing it during composition would
    // recompose this view without end.
    SideEffect {
        viewModel.setMenuPositionToFixed(screenWidthPx, screenHeightPx);
        // This must come after setMenuPositionToFixed. It keeps that call's x and forces y to the
        // vertical centre.
        viewModel.menuPosition = Offset(viewModel.menuPosition.x, screenHeightPx / 2)
    }

    // Remembered so the scroll position survives recomposition. It drives the vertical scroll of
    // the root Column.
    val scrollState = rememberScrollState()

    // Re-read from the view model on every composition and passed to the loading popup as its
    // text.
    val loadingMessage by rememberUpdatedState(viewModel.loadingMessage)

    // 更新按钮的透明度动画
    val buttonOpacity = remember { Animatable(0f) }

    // The effect restarts each time showMenu changes. Restarting cancels a running fade, and
    // animateTo continues from the current value, so a quick toggle reverses the fade partway
    // through.
    LaunchedEffect(viewModel.showMenu) {
        Log.d("HairTryOn", "LaunchedEffect showMenu状态: ${viewModel.showMenu}")
        if (viewModel.showMenu) {
            // 菜单显示时，按钮逐渐出现
            buttonOpacity.animateTo(1f, animationSpec = tween(durationMillis = 500))
        } else {
            // 菜单隐藏时，按钮逐渐消失
            buttonOpacity.animateTo(0f, animationSpec = tween(durationMillis = 500))
        }
    }

    LaunchedEffect(key1 = photoViewModel.hair.download_url0) {
        // The load is launched in the effect's scope, so a new download_url0 cancels an earlier
        // load before its result is used.
        launch(Dispatchers.IO) {
            // Because of launch(Dispatchers.IO), the callback and handleHairstyleSelected run on
            // an IO thread, not the main thread.
            loadBitmap(context, photoViewModel.hair.download_url0) { bitmap ->
                viewModel.handleHairstyleSelected(bitmap,photoViewModel.hair.iteminfo)
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        // 使用 Column 作为根容器，同时使其支持滚动
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Both conditions must hold. An empty image list falls through to the still-image
            // branch even when the flag is set.
            if (viewModel.showAnimationPlayer && viewModel.hairstyleImages.isNotEmpty()) {
                // VIP users, or the isAppstoreCheck flag, get the unrestricted player. Everyone
                // else gets the player that stops after its play time.
                if (PublicUtil.isVIP || PublicUtil.isAppstoreCheck){
                    // Receives a copy of hairstyleImages made by toList(), sized as a square one
                    // screen width on each side. Playback follows the inverse of pauseAnimation.
                    AnimationPlayer(
                        images = viewModel.hairstyleImages.toList(),
                        modifier = Modifier
                            .width(screenWidthDp)
                            .height(screenWidthDp)
                            .fillMaxSize(),
                        interval = 0.8f,
                        isPlaying = !viewModel.pauseAnimation
                    )
                }
                else {
                    // Receives the view model's list itself, not a copy. When onPause fires,
                    // setting showAnimationPlayer to false switches the preview back to the still
                    // image before the dialog is offered.
                    InAppAnimationPlayer(
                        images = viewModel.hairstyleImages,
                        modifier = Modifier.fillMaxSize(),
                        interval = 0.8f,
                        playTime = 5.0f, // 限制播放时间为5秒
                        isPlaying = !viewModel.pauseAnimation,
                        onPause = {
                            // 播放完毕回调
                            viewModel.showAnimationPlayer = false;

                            if (activity != null) {
                                // The four string resources are passed to showPop in this order as
                                // the dialog's text.
                                val str0 = context.getString(R.string.purchase_item_matchinginfo)
                                val str1 = context.getString(R.string.purchase_item_checkinginfo)
                                val str2 = context.getString(R.string.purchase_item_latestinginfo)
                                val str3 = context.getString(R.string.purchase_item_virtualhairstyle)
                                PopBottomDialog.showPop(
                                    context,
                                    activity,
                                    str0,
                                    str1,
                                    str2,
                                    str3,
                                    object : PopBottomDialog.PaymentCallback {
                                        // Posts to runOnUiThread so the toast and the state change
                                        // happen on the main thread whatever thread calls back.
                                        // Turning showAnimationPlayer on again brings the player
                                        // back.
                                        override fun onPaymentSuccess() {
                                            // 支付成功后的UI刷新逻辑
                                            activity.runOnUiThread {
                                                Toast.makeText(context, "支付成功，感谢您的购买！", Toast.LENGTH_SHORT).show()
                                                viewModel.showAnimationPlayer = true;
                                            }
                                        }

                                        // On failure only a toast is shown, so the preview stays
                                        // on the still image.
                                        override fun onPaymentFailure() {
                                            // 支付失败后的UI刷新逻辑
                                            activity.runOnUiThread {
                                                Toast.makeText(context, "支付失败，请重试。", Toast.LENGTH_SHORT).show()
                                            }
                                        }

                                        // Closing the dialog changes nothing, and the preview
                                        // stays on the still image.
                                        override fun onDialogClosed() {

                                        }
                                    }
                                )
                            }
                        }
                    )
                }
            } else {
                // 显示用户选择的图片
                val imageToDisplay = viewModel.selectedImage ?: viewModel.userImage
                // selectedImage is preferred over userImage. When both are null, a grey
                // placeholder text takes the image's place.
                imageToDisplay?.let {
                    Image(
                        bitmap = it.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .padding(top = 15.dp)
                            .shadow(
                                elevation = 10.dp, // 添加阴影，使头发露出来阴影
                                shape = MaterialTheme.shapes.medium
                            )
                            .clip(shape = MaterialTheme.shapes.medium)
                    )
                } ?: Text("No image selected", modifier = Modifier.padding(top = 15.dp), color = Color.Gray)
            }

            Spacer(modifier = Modifier.height(20.dp))


            // 使用 Row 显示图片
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = customPadding),
                horizontalArrangement = Arrangement.spacedBy(customPadding),
                verticalAlignment = Alignment.Top
            ) {
                    // Each thumbnail is drawn only for a non-empty URL, so the row holds zero to
                    // three images. Missing ones leave empty space at the end of the row rather
                    // than stretching the others.
                    if (photoViewModel.hair.download_url0.length > 0){
                            // The painter loads the URL asynchronously, and the image area stays
                            // empty until the load finishes.
                            val painter = rememberAsyncImagePainter(photoViewModel.hair.download_url0)
                            Image(
                                painter = painter,
                                contentDescription = "Image 0",
                                modifier = Modifier
                                    .width(with(density) { imageSize.toDp() })
                                    .aspectRatio(1f) // 宽高比为 1:1
                                    .clip(RoundedCornerShape(8.dp))
                            )
                    }

                    if (photoViewModel.hair.download_url1.length > 0)
                    {
                            val painter = rememberAsyncImagePainter(photoViewModel.hair.download_url1)
                            Image(
                                painter = painter,
                                contentDescription = "Image 1",
                                modifier = Modifier
                                    .width(with(density) { imageSize.toDp() })
                                    .aspectRatio(1f) // 宽高比为 1:1
                                    .clip(RoundedCornerShape(8.dp))
                            )

                    }

                    if (photoViewModel.hair.download_url2.length > 0)
                    {
                            val painter = rememberAsyncImagePainter(photoViewModel.hair.download_url2)
                            Image(
                                painter = painter,
                                contentDescription = "Image 2",
                                modifier = Modifier
                                    .width(with(density) { imageSize.toDp() })
                                    .aspectRatio(1f) // 宽高比为 1:1
                                    .clip(RoundedCornerShape(8.dp))
                            )
                    }
                }
              // Gap between the thumbnail row and the description list.
              Spacer(modifier = Modifier.height(16.dp))

            // 使用 LazyColumn 显示 itemInformation 文字
            // The scrolling Column gives no height to share out, so the list takes its text's
            // height, up to one screen.
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = customPadding)
                    .fillMaxWidth()
                    .heightIn(max = with(density) { screenHeightPx.toDp() })
            ) {
                // A single item holds the whole description. "Converting..." shows while iteminfo
                // is empty.
                item {
                    Text(
                        text = photoViewModel.hair.iteminfo.ifEmpty { "Converting..." },
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        color = Color.White,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Start
                    )
                }
            }

                // 添加一定的间隙
            Spacer(modifier = Modifier.height(16.dp))
        }


        // Drawn after the Column inside the Box, so the popup sits on top of the scrolling
        // content. Its text tracks loadingMessage.
        if (viewModel.isLoading) {
            LoadingPopup(context = context, show = true, text = loadingMessage)
        }

// 使用自定义的 ToastView
        if (viewModel.showToast) {
            // This state exists only while showToast stays true. When showToast turns false and
            // then true again, it is created afresh as true.
            val isVisible = remember { mutableStateOf(true) }

            // Receives the MutableState itself and is told to stay for 3000 ms.
            ToastView(
                message = viewModel.toastMessage,
                iconResource = Icons.Default.Check,
                isVisible = isVisible,
                duration = 3000L // 显示3秒钟
            )
        }
    }
}
