/*
 * Renders one project as a tappable card: a cropped cover image, the title and hair type in the
 * middle, and a round options icon on the right. Tapping the card starts HairListActivity and
 * passes the item's title and the given JSON file name as extras.
 */
package com.zenvavio.cam.SubViews.SubView.HomeSubViews

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zenvavio.cam.Activity.HairListActivity
import com.zenvavio.cam.Manager.LanguageRegionManager.Item
import com.zenvavio.cam.Manager.LanguageRegionManager.ItemWithFile
import com.zenvavio.cam.ui.theme.colorProjects

/**
 * The item supplies the cover URL, title and hair type, while jsonFileName is passed to the next
 * screen unchanged.
 */
@Composable
fun ProjectItemView(
    item: Item,
    jsonFileName: String,
    itemWithFile: ItemWithFile,
    navController: NavController
) {
    val context = LocalContext.current

    // The radius sets the card's corner shape for both the background and the clip, and also the
    // padding around the cover image. The stroke below uses its own fixed 15.dp, so the border's
    // corners only line up with the fill while this stays 15.
    val radius: Float = 15f
    val iconPadding: Float = 8f

    // Modifier order matters here: the 10.dp padding comes before drawBehind, which leaves room
    // for the outer half of the 3.dp stroke. The stroke is centred on the card edge, and the
    // background drawn after it covers the inner half. The clip comes before clickable, so the
    // ripple keeps the rounded shape.
    Row (
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp)
            .padding(10.dp)
            .drawBehind {
                drawRoundRect(
                    color = Color.Gray.copy(alpha = 0.5f), // 描边颜色：灰色，50% 透明
                    cornerRadius = CornerRadius(15.dp.toPx()), // 外描边圆角为 15.dp
                    style = Stroke(width = 3.dp.toPx()) // 设置描边宽度为 3.dp
                )
            }
            .background(colorProjects,  RoundedCornerShape(radius.dp))
            .clip(RoundedCornerShape(radius.dp))
            .clickable {
                // The extras keys "titleName" and "filename" must match the names HairListActivity
                // reads them by.
                val intent = Intent(context, HairListActivity::class.java)
                intent.putExtra("titleName", item.titleName)
                intent.putExtra("filename", jsonFileName)
                context.startActivity(intent)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
        ){
        // The 15.dp padding around the 100.dp image gives a block 130.dp tall. That equals the
        // row's 150.dp height minus 2 × 10.dp of padding, so the image fits exactly.
        Box(
            modifier = Modifier.padding(radius.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Coil loads the cover URL asynchronously and crossfades it in. Crop fills the 100.dp
            // square and trims any overflow before the 12.dp corners are clipped.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(item.coverImage)  // 封面图片的URL
                    .crossfade(true)
                    .build(),
                contentDescription = "Cover Image",
                modifier = Modifier
                    .size(100.dp)
                    .clip(RoundedCornerShape(12.dp)),  // 设置圆角
                contentScale = ContentScale.Crop
            )
        }

        // 中心文字（左对齐）
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .weight(1f)  // 让中心部分自动填充剩余空间
                .padding(horizontal = 16.dp)  // 调整左右padding
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // This spacer and the one after the texts have equal weight, so they split the
                // leftover height and centre the two lines vertically.
                Spacer(modifier = Modifier.weight(1f))

                Text(
                    text = item.titleName,
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                // Hair type is limited to one line, but the title has no limit, so a long title
                // can wrap and take space from the spacers.
                Text(
                    text = item.hairType,
                    color = Color.Gray,
                    fontSize = 12.sp,
                    maxLines = 1
                )

                Spacer(modifier = Modifier.weight(1f))

            }
        }

        // 右侧的"..."按钮
        Icon(
            imageVector = Icons.Filled.MoreHoriz,
            contentDescription = "Options",
            modifier = Modifier
                .padding(iconPadding.dp)
                .background(Color.Gray.copy(alpha = 0.3f), CircleShape)  // 添加灰色半透明背景
                .size(40.dp)  // 图标和背景圆形的大小
                .padding(iconPadding.dp),  // 图标的内边距
            tint = Color.White
        )

    }

}
