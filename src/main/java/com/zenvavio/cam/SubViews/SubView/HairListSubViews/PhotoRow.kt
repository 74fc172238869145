/*
 * Shows one hairstyle as a large preview beside a column of three thumbnails from the same item,
 * with favorite, share and try-on controls laid over the preview. The state `selectedImage` is
 * shared by both halves: a thumbnail tap writes a URL into it, and recomposition makes the preview
 * load that URL and moves the purple border to the tapped thumbnail. Tapping the preview or the
 * try-on button starts `HairTryOnActivity` with the whole `viewModel` attached as an extra. The
 * favorite button hands a new `HairItemModel` built from the same `hair` to `FavoritesManager`.
 */
package com.zenvavio.cam.SubViews.SubView.HairListSubViews

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.zenvavio.cam.Activity.HairTryOnActivity
import com.zenvavio.cam.CustomView.CustomButton.ScalableTextButton
import com.zenvavio.cam.Manager.FavoritesManager
import com.zenvavio.cam.Model.HairItemModel.HairItemModel
import com.zenvavio.cam.R
import com.zenvavio.cam.ui.theme.purple

/**
 * The preview is a square of `verticalImageHeight`, and the column beside it has the same height.
 * The three thumbnails fill that column exactly when 3 × `smallImageHeight` + 2 × `spacing` equals
 * `verticalImageHeight`; for example, 96 dp thumbnails with 6 dp spacing fill 300 dp. `hSpacing`
 * separates the preview from the column.
 */
@Composable
fun PhotoRow(
    viewModel: HairItemModel,
    verticalImageHeight: Dp,
    smallImageHeight: Dp,
    spacing: Dp,
    hSpacing: Dp
) {
    // 选中的图片状态
    val selectedImage = remember { mutableStateOf(viewModel.hair.download_url0) }

    // The context is captured here, during composition, because the click lambdas below run
    // outside composition and cannot read `LocalContext` themselves.
    val context = LocalContext.current
    // Each dark button square is 35 dp and holds a 24 dp icon, which leaves (35 − 24) / 2 = 5.5 dp
    // of background around the icon on each side.
    val buttonSize = 35.dp
    val iconSize = 24.dp
    // This one radius rounds every image and button. It also serves as the overlay's inset from
    // the preview's corner and as the gap between the overlay buttons.
    val cornerRadius: Dp = 8.dp
    val shape = RoundedCornerShape(cornerRadius)

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(hSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 左侧大图片
        Box(
            modifier = Modifier
                .size(verticalImageHeight)
                .clickable { }
                .background(Color.Transparent), // 设置背景色为透明色
            contentAlignment = Alignment.TopStart
        ) {
            // The painter is keyed to the current selection, so it starts loading a new URL
            // whenever `selectedImage` changes. On first display it shows `download_url0`.
            val painter = rememberAsyncImagePainter(model = selectedImage.value)
            // Clipping comes before `clickable` so that the press ripple stays inside the rounded
            // corners.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(cornerRadius)) // 应用圆角
                    .clickable {
                        // 点击事件处理
                        val intent = Intent(context, HairTryOnActivity::class.java).apply {
                            // 要传递的数据
                            putExtra("photoViewModel", viewModel) // 将 viewModel 放入 Intent
                        }
                        // The receiving activity has to read the model back under the same
                        // "photoViewModel" key.
                        context.startActivity(intent)
                    }
            )
            // This row is declared after the image, so it is drawn on top of it, pinned to the
            // bottom-right corner.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(cornerRadius),
                horizontalArrangement = Arrangement.spacedBy(cornerRadius),
                verticalAlignment = Alignment.Top
            ) {
                // 收藏按钮
                Box(
                    modifier = Modifier
                        .size(buttonSize) // 控制背景大小
                        .clip(shape)
                        .background(Color.Black.copy(alpha = 0.7f)), // 设置背景色和透明度
                    contentAlignment = Alignment.Center // 将图标居中
                ) {
                    // Each tap builds a fresh `HairItemModel` from `viewModel.hair` rather than
                    // passing `viewModel` itself. Tapping twice makes two `addFavorite` calls.
                    IconButton(
                        onClick = {
                            val photo = viewModel.hair

                            val favoriteHairItemModel = HairItemModel(photo)
                            FavoritesManager.getInstance(context).addFavorite(favoriteHairItemModel)
                        },
                        modifier = Modifier.size(iconSize) // 控制图标按钮的大小
                    ) {
                        // The icon is sized to the 24 dp button, so it fills the tap target, and
                        // the dark square around it supplies the visible padding.
                        Icon(
                            painter = painterResource(id = R.drawable.favorite),
                            contentDescription = "Icon Description",
                            modifier = Modifier.size(iconSize) // 保持图标大小
                        )
                    }
                }

                // 分享按钮
                Box(
                    modifier = Modifier
                        .size(buttonSize) // 控制背景大小
                        .clip(shape)
                        .background(Color.Black.copy(alpha = 0.7f)), // 设置背景色和透明度
                    contentAlignment = Alignment.Center // 将图标居中
                ) {
                    IconButton(
                        onClick = {
                        },
                        modifier = Modifier.size(iconSize) // 控制图标按钮的大小
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.share),
                            contentDescription = "Icon Description",
                            modifier = Modifier.size(iconSize) // 保持图标大小
                        )
                    }
                }

                // 尝试按钮
                ScalableTextButton(
                    text = context.getString(R.string.hairstyle_list_try_on), // 加载文本
                    onClick =                     {
                        val intent = Intent(context, HairTryOnActivity::class.java).apply {
                            // 要传递的数据
                            putExtra("photoViewModel", viewModel) // 将 viewModel 放入 Intent
                        }
                        context.startActivity(intent)
                    },
                    buttonHeight = buttonSize,
                    buttonShape = shape,
                    textColor = Color.Red, // 设置文本颜色
                    containerColor = Color.Black.copy(alpha = 0.7f), // 设置背景色和透明度
                    minFontSize = 14.sp, // 设置文本字体大小
                    maxFontSize = 18.sp, // 设置文本最大字体大小
                    modifier = Modifier
                        .height(buttonSize) // 控制背景大小
                        .clip(shape) // 应用圆角
                )
            }
        }

        // 右侧三个小图片
        Column(
            modifier = Modifier.height(verticalImageHeight),
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalAlignment = Alignment.Start
        ) {
            // Each thumbnail is compared with the selection by URL string. If two of these URLs
            // are equal, both thumbnails show the border together and tapping either selects the
            // same image.
            listOf(viewModel.hair.download_url0, viewModel.hair.download_url1, viewModel.hair.download_url2).forEach { src ->
                val painter = rememberAsyncImagePainter(model = src)

                // A selected thumbnail gets a 3 dp purple border, and the others get a 0 dp
                // transparent one, so every thumbnail keeps the same size whether or not it is
                // selected.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .size(smallImageHeight) // 设置图片大小
                        .clip(RoundedCornerShape(cornerRadius)) // 应用圆角
                        .border(
                            width = if (selectedImage.value == src) 3.dp else 0.dp, // 选中时显示粗边框
                            color = if (selectedImage.value == src) purple else Color.Transparent, // 默认无边框颜色
                            shape = RoundedCornerShape(cornerRadius)
                        )
                        .clickable { selectedImage.value = src } // 点击时选中
                )
            }
        }
    }
}
