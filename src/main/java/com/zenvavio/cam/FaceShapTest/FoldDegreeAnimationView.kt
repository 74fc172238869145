/*
 * Draws a five-cell strip of fold-level icons and pulses the one that matches the finished result.
 * FoldDegreeAnimationView sizes the cells from the screen width and gives each FoldDegreeIconView
 * an icon, a label and a selected flag. Only the cell whose level equals index gets a looping
 * scale animation and red bold text, and only once isFinished is true. Cells run from level 5 on
 * the left down to level 1 on the right.
 */
package com.zenvavio.cam.FaceShapTest

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvavio.cam.R

@Composable
fun FoldDegreeAnimationView(
    index: Int,
    isFinished: Boolean,
    onIndexChange: (Int) -> Unit,
    onFinishedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Label k-1 names level k, so the cells below read this list from index 4 down to 0.
    val levels = listOf(
        "1级折叠", "2级折叠",
        "3级折叠", "4级折叠", "5级折叠"
    )
    // The row is as tall as the screen is wide and splits that width into five cells and four gaps
    // of a tenth of a cell; 360dp gives about 66.7dp cells with 6.7dp gaps.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val itemWidth = screenWidth / 5.4f
    // With bottom alignment each square cell sits at the bottom of the row, leaving the height
    // above it empty; the caller's modifier is applied here.
    Row (
        modifier = modifier.fillMaxWidth().height(screenWidth),
        horizontalArrangement = Arrangement.spacedBy(itemWidth * 0.1f),
        verticalAlignment = Alignment.Bottom
    ) {
        // The leftmost cell is level 5 and is selected only when isFinished is true and index is
        // 5. Each later cell checks one level lower, so an index outside 1 to 5 selects no cell.
        FoldDegreeIconView(
            iconRes = R.drawable.foldgree1,
            label = levels[4],
            isSelected = isFinished && index == 5,
            itemSize = itemWidth
        )
        FoldDegreeIconView(
            iconRes = R.drawable.foldgree2,
            label = levels[3],
            isSelected = isFinished && index == 4,
            itemSize = itemWidth
        )
        FoldDegreeIconView(
            iconRes = R.drawable.foldgree3,
            label = levels[2],
            isSelected = isFinished && index == 3,
            itemSize = itemWidth
        )
        FoldDegreeIconView(
            iconRes = R.drawable.foldgree4,
            label = levels[1],
            isSelected = isFinished && index == 2,
            itemSize = itemWidth
        )
        FoldDegreeIconView(
            iconRes = R.drawable.foldgree5,
            label = levels[0],
            isSelected = isFinished && index == 1,
            itemSize = itemWidth
        )
    }
}

@Composable
fun FoldDegreeIconView(
    iconRes: Int,
    label: String,
    isSelected: Boolean,
    itemSize: Dp
) {
    // 实现动画效果
    var scale = remember { mutableStateOf(1f) }
    // The transition is remembered in every state, but the scale animation is added to it only
    // while isSelected is true, so unselected cells run no animation.
    val transition = rememberInfiniteTransition()
    if (isSelected) {
        // Grows from 1 to 1.4 over 300 ms at constant speed and then shrinks back the same way, so
        // one full pulse takes 600 ms.
        val scaleAnim = transition.animateFloat(
            initialValue = 1f,
            targetValue = 1.4f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 300, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            )
        )
        // Each recomposition copies the current animated value into scale, which the Image reads
        // below.
        scale.value = scaleAnim.value
    } else {
        // Resets the size so that a cell which loses its selection returns to normal size.
        scale.value = 1f
    }

    // The cell is a square of itemSize with the icon and label stacked and centred; the label
    // turns red and bold while selected.
    Column (
        modifier = Modifier
            .width(itemSize)
            .height(itemSize),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        // The icon is 0.6 of the cell, so at the 1.4x peak it spans 0.84 of it: 40dp grows to
        // 56dp in a 66.7dp cell.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = label,
            modifier = Modifier
                .size(itemSize * 0.6f)
                .scale(scale.value)
        )

        // Font size follows the cell width, so a 66.7dp cell gives 10sp.
        Text(
            text = label,
            modifier = Modifier
                .background(
                    Color.White.copy(alpha = 0.5f),
                    RoundedCornerShape(5.dp)
                )
                .padding(horizontal = 5.dp, vertical = 5.dp),
            color = if (isSelected) Color.Red else Color.Black,
            fontSize = (itemSize.value * 0.15f).sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }

}
