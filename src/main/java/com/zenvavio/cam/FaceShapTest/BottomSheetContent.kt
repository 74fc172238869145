/*
 * Renders a scrolling column of static explanatory text about accessory regions, gesture stickers
 * and a face-beauty effect. Each entry is its own lazy item, so headings and body paragraphs are
 * spaced evenly and composed only as they scroll into view. It takes no parameters and holds no
 * state. BottomSheetDialog shows it inside a modal sheet.
 */
package com.zenvavio.cam.FaceShapTest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun BottomSheetContent() {
    // Gives the column full width, 16dp of horizontal padding, and a 20dp gap between consecutive
    // items.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        // Lists the four region identifiers by name as plain text. Nothing here links them to
        // code.
        item {
            Text(
                text = "•  eyesAccessory - 眼相关\n" +
                        "•  headAccessory - 头部饰品（包含头发区域）\n" +
                        "•  lipAccessory - 唇部饰品\n" +
                        "•  facialMask - 脸型面具区域\n" +
                        "这四个区域可以同时使用，不受单人脸限制",
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // Headings use titleMedium in bold, and each is followed by a separate bodyMedium item, so
        // the 20dp gap also separates a heading from its paragraph.
        item {
            Text(
                text = "手势贴纸",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
            )
        }
        item {
            Text(
                text =
                    "手势贴纸的显示依赖于用户当前的手势（如 \"点赞\"、\"数字\" 等），具体的显示效果取决于算法识别到的手势。",
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        item {
            Text(
                text = "FaceBeauty（脸部美化）",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
            )
        }
        // The render function names appear only as text in this paragraph; this composable calls
        // neither of them.
        item {
            Text(
                text =
                    "此特效支持两种模式：\n" +
                            "单人模式：调整脸型、大眼等美型效果（通常通过 effectRenderAll 或 effectRenderSingle 进行渲染）。\n" +
                            "全局美化模式：仅开启美白、磨皮、瘦脸、大眼等整体美化效果，不依赖具体面部区域进行美型处理（此时调用 effectRenderAll）",
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
