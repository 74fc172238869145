/*
 * Shows a horizontally scrolling strip of animated GIF pose tiles over the screen, each labelled
 * with its author, beside a round close button. PoseListMenuView owns the selection state and the
 * purchase gate. HairstylePreview lays out one HairstylePoseView per list item and passes taps
 * back up as the tapped item. When PublicUtil says the user is neither VIP nor in the store-check
 * state, a tap opens the purchase dialog. Otherwise the tap is recorded as the selection and
 * reported through onPoseSelected with its list index and GIF file name.
 */
package com.zenvavio.cam.Utils.help

import android.app.Activity
import android.widget.Toast

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.request.ImageRequest
import coil.size.Scale

import com.zenvavio.cam.Model.HairEditorViewModel.HairEditorViewModel
import com.zenvavio.cam.R
import com.zenvavio.cam.login.ui.PopBottomDialog
import com.zenvavio.cam.login.util.PublicUtil
import com.zenvavio.cam.ui.theme.purple

@Composable
fun PoseListMenuView(
    viewModel: HairEditorViewModel,
    showMenu: Boolean,
    onCloseMenu: () -> Unit,
    hairstyles: List<HairstylePoseItem>,
    onPoseSelected: (id:Int, filePath: String) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Remembered once without keys, so it keeps the first context's cast; if that context is not
    // an Activity this is null and taps in the purchase branch then do nothing at all.
    val activity = remember { context as? Activity }
    var isPoseListVisible = remember { mutableStateOf(true) }
    // Held above the showMenu check, so the highlighted pose survives hiding and reshowing the
    // menu as long as this composable stays in the composition.
    val selectedHairstyle = remember { mutableStateOf<HairstylePoseItem?>(null) }
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp

    // When showMenu is false nothing is emitted, so the strip and its close button disappear
    // entirely rather than being drawn transparent.
    if (showMenu) {
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            if (isPoseListVisible.value) {
                // A 100dp tall, screen-wide band centred in the full-size Box, which places the
                // strip across the vertical middle of the screen.
                Box(
                    modifier = Modifier
                        .width(screenWidth)
                        .height(100.dp)
                        .background(Color.Black.copy(alpha = 0.8f))
                        .align(Alignment.Center)

                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(100.dp)
                            .background(Color.Black.copy(alpha = 0.8f)) // 背景颜色同样应用
                            .padding(top = 0.dp), // 添加顶部padding
                        verticalArrangement = Arrangement.Top, // 顶部对齐
                        horizontalAlignment = Alignment.Start, // 水平方向左对齐
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(100.dp)
                                .padding(horizontal = 10.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The close button only invokes onCloseMenu; the caller must turn
                            // showMenu false for the menu to actually vanish.
                            CloseButton(onClick = onCloseMenu)
                            HairstylePreview(
                                hairstyles = hairstyles,
                                selectedHairstyle = selectedHairstyle.value,
                                onPoseSelected = { hairstyle ->
                                    // 非VIP且非审核状态时弹出购买框
                                    if (!PublicUtil.isVIP && !PublicUtil.isAppstoreCheck) {
                                        // Tapping a pose in this branch neither changes the
                                        // selection nor calls onPoseSelected; only the payment
                                        // callbacks react.
                                        activity?.let {
                                            PopBottomDialog.showPop(
                                                context,
                                                activity,
                                                context.getString(R.string.purchase_item_matchinginfo),
                                                context.getString(R.string.purchase_item_checkinginfo),
                                                context.getString(R.string.purchase_item_latestinginfo),
                                                context.getString(R.string.purchase_item_virtualhairstyle),
                                                object : PopBottomDialog.PaymentCallback {
                                                    override fun onPaymentSuccess() {
                                                        // Toasts are posted to the UI thread because the
                                                        // callback may be invoked from another thread.
                                                        activity.runOnUiThread {
                                                            // 在主线程中执行 Toast 操作
                                                            Toast.makeText(context, "支付成功，感谢您的购买！", Toast.LENGTH_SHORT).show()
                                                        }
                                                        // After a successful payment only the view model's
                                                        // animation flag is raised; the tapped pose is still
                                                        // not selected and the user must tap again.
                                                        viewModel.showAnimationPlayer = true;
                                                    }

                                                    override fun onPaymentFailure() {
                                                        activity.runOnUiThread {
                                                            // 在主线程中执行 Toast 操作
                                                            Toast.makeText(context, "支付失败，请重试。", Toast.LENGTH_SHORT).show()
                                                        }
                                                    }

                                                    override fun onDialogClosed() {

                                                    }
                                                }
                                            )
                                        }
                                    } else {
                                        // Writing this state recomposes HairstylePreview, which
                                        // moves the purple highlight to the tapped tile.
                                        selectedHairstyle.value = hairstyle
                                        // indexOf uses equals and returns the first match, so with
                                        // two equal items in the list the earlier position is
                                        // reported; the item always comes from this list, so -1
                                        // does not occur here.
                                        var index = hairstyles.indexOf(hairstyle)
                                        viewModel.showAnimationPlayer = false;
                                        // filePath is the tapped pose's GIF name under gifFiles.
                                        onPoseSelected(index, hairstyle.imageName) // 先关闭动画层，再回调选中项
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

// 水平滚动的发型预览
@Composable
fun HairstylePreview(
    hairstyles: List<HairstylePoseItem>,
    selectedHairstyle: HairstylePoseItem?,
    onPoseSelected: (HairstylePoseItem) -> Unit
) {
    // Remembered so the scroll offset is kept across recompositions, for example when the
    // selection changes.
    val scrollState = rememberScrollState()

    Row(
        modifier = Modifier
            .horizontalScroll(scrollState)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top // 顶部对齐
    ) {
        hairstyles.forEach { hairstyle ->
            val isSelected = selectedHairstyle?.id == hairstyle.id
            // Every item becomes one fixed 60dp tile spaced 16dp apart, so a long list overflows
            // the screen width and is reached by scrolling.
            HairstylePoseView(
                hairstyle = hairstyle,
                isSelected = isSelected,
                onClick = { onPoseSelected(hairstyle) }
            )
        }
    }
}

// 单个发型预览
@Composable
fun HairstylePoseView(
    hairstyle: HairstylePoseItem, // 需要传入具体的 HairstylePoseItem 数据
    isSelected: Boolean, // 是否选中
    onClick: () -> Unit // 点击事件回调
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally // 水平居中对齐
    ) {
        // Clip comes before background and clickable, so both the purple fill and the touch ripple
        // take the 8dp rounded shape.
        Box(
            modifier = Modifier
                .size(60.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (isSelected) purple else Color.Transparent) // 直接处理背景色
                .clickable(onClick = onClick) // 注册点击事件回调
                .animateContentSize() // 动画内容尺寸变化
        ) {
            // 异步加载 GIF 图像
            val context = LocalContext.current
            // The model loads the file named by imageName from the app's gifFiles asset folder,
            // and GifDecoder.Factory lets Coil play the animation instead of showing only the
            // first frame.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data("file:///android_asset/gifFiles/${hairstyle.imageName}") // GIF 文件路径
                    .decoderFactory(GifDecoder.Factory()) // 使用 GifDecoder 解码 GIF
                    .crossfade(true) // 开启交叉淡入效果
                    .allowHardware(false) // 禁用硬件位图
                    .scale(Scale.FIT) // 控制图片缩放类型
                    .build(),
                contentDescription = null, // 无内容描述
                modifier = Modifier
                    .size(60.dp) // 图片大小
                    .clip(RoundedCornerShape(8.dp)) // 图片圆角
            )

            // 添加选中边框
            if (isSelected) {
                // Drawn after the image, so the border sits on top of it; matchParentSize follows
                // the 60dp box without changing how the box measures.
                Box(
                    modifier = Modifier
                        .matchParentSize() // 填充父容器大小
                        .border(
                            width = 2.dp, // 边框宽度
                            color = purple, // 边框颜色
                            shape = RoundedCornerShape(8.dp) // 边框圆角
                        )
                )
            }
        }

        // 作者信息
        Text(
            text = hairstyle.author,
            color = Color.Gray,
            fontSize = 12.sp
        )
    }
}


// 关闭按钮
@Composable
fun CloseButton(onClick: () -> Unit) {
    // The clip comes before the background, so the 36dp white fill is a circle; the content lambda
    // is empty, so the button shows no icon.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(36.dp) // 按钮大小
            .clip(CircleShape)
            .background(Color.White),
        content = {
        }
    )
}
