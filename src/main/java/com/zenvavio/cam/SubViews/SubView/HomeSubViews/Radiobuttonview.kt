/*
 * Draws a one-line segmented toggle in Jetpack Compose: each option is a tappable pill inside a
 * translucent rounded track, and the chosen pill is filled with the frame color. The selection is
 * kept in local state, so tapping a pill recolours and re-widths the row without waiting on the
 * caller, who only hears about it through onOptionSelected.
 */
package com.zenvavio.cam.SubViews.SubView.HomeSubViews

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RadioButtonView(
    options: List<String> = listOf("ON", "OFF"),
    selectedIndex: Int = 0,
    onOptionSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    margin: Dp = 4.dp,
    frameColor: Color = Color.White,
    textColor: Color = Color.Black
) {
    // selectedIndex only seeds this state on first composition; remember has no key, so after that
    // the highlight follows taps.
    val selected = remember { mutableStateOf(selectedIndex) }

    BoxWithConstraints(modifier = modifier.padding(margin)) {
        val totalWidth = constraints.maxWidth.toFloat()

        // The track uses frameColor at 30% alpha; RoundedCornerShape(20) rounds corners by 20
        // percent of the shorter side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp)
                .background(frameColor.copy(alpha = 0.3f), RoundedCornerShape(20)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            options.forEachIndexed { index, option ->

                var flex: Float

                // The selected option takes half the width, the others share the rest.
                if (index == selected.value) {
                    flex = 1f / 2f
                } else {
                    // Example: with three options the selected pill gets weight 0.5 and each other
                    // gets 0.5 / 2 = 0.25, so the weights total 1; with the default two options
                    // both get 0.5.
                    flex = (1f / 2f) / (options.size - 1)
                }

                Box(
                    modifier = Modifier
                        .weight(flex)
                        .fillMaxHeight()
                        .background(
                            if (selected.value == index) frameColor else Color.Transparent,
                            RoundedCornerShape(20)
                        )
                        .clickable {
                            // The state is written before the callback, so the callback receives
                            // the new index and the write triggers recomposition that moves the
                            // fill and the weights.
                            selected.value = index
                            onOptionSelected(selected.value)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Selected text uses textColor on the filled pill; unselected text uses
                    // frameColor so it shows on the faint track.
                    Text(
                        text = option,
                        style = TextStyle(
                            color = if (selected.value == index) textColor else frameColor,
                            fontSize = 14.sp
                        ),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
