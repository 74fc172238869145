/*
 * Renders a full-screen VIP notice in Compose: a centred light card with a logo, four
 * caller-supplied text lines and a row of two equal-width buttons. Every string shown comes from
 * the parameters, and the two lambdas are the only outputs, each wired to exactly one button. The
 * function keeps no state of its own, so each recomposition simply redraws from the current
 * arguments.
 */
package com.zenvavio.cam.login.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color.Companion.Black
import androidx.compose.ui.graphics.Color.Companion.Gray
import androidx.compose.ui.graphics.Color.Companion.LightGray
import androidx.compose.ui.graphics.Color.Companion.Red
import androidx.compose.ui.graphics.Color.Companion.Transparent
import androidx.compose.ui.graphics.Color.Companion.White
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenvavio.cam.R
import com.zenvavio.cam.ui.theme.purple

/**
 * @Name: VIPUserDialog
 * @Description: VIP用户弹窗
 */
@Composable
fun VIPUserDialog(
    title: String,
    registerUserName: String,
    registTime: String,
    tipContent: String,
    leftName:String,
    rightName:String,
    firstAction: () -> Unit,
    secondAction: () -> Unit
) {
    // This only draws the dialog and keeps no visibility state, so the caller must hide it from
    // firstAction or secondAction. The opaque black box fills the whole screen and hides
    // everything beneath it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Black),
        contentAlignment = Alignment.Center
    ) {
        // Width is taken as 80% of the black box first and then reduced by 16dp on each side, so
        // on a 400dp-wide screen the box is 320dp and the visible card is 288dp.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .wrapContentHeight()
                .padding(16.dp),
            shape = MaterialTheme.shapes.medium,
            color = LightGray
        ) {
            // Children stack from the top and are centred horizontally, but the text rows fill the
            // full width anyway and centre their own text through textAlign.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The size is fixed at 80dp before the padding is applied, so the logo is drawn in
                // a 50dp square inside that 80dp slot (80 − 2×15). The null contentDescription
                // keeps it out of accessibility output.
                Image(
                    painter = painterResource(R.drawable.logo),
                    contentDescription = null,
                    modifier = Modifier
                        .size(80.dp)
                        .padding(15.dp)
                )
                // The title uses titleLarge and the user name uses titleMedium, both white, so the
                // type size alone makes the title rank above the name.
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp)
                        .background(androidx.compose.ui.graphics.Color.Transparent),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = White
                    )
                )
                Text(
                    text = registerUserName,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp)
                        .background(Transparent),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = White
                    )
                )
                // The registration time and the tip both use red, set apart from the white lines
                // above them and from each other only by bodyMedium versus bodySmall.
                Text(
                    text = registTime,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp)
                        .background(Transparent),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = Red
                    )
                )
                Text(
                    text = tipContent,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp)
                        .background(Transparent),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = Red
                    )
                )

                // The 16dp gap separates the text block from the divider and the buttons below it.
                Spacer(modifier = Modifier.height(16.dp))
                Divider(thickness = 0.5.dp,color = LightGray)
                // Both buttons take weight 1f, so they split the row's width evenly and leave no
                // spare width for SpaceBetween to spread out.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The left button runs secondAction and shows leftName. Because padding comes
                    // before background here, the grey fill is inset by 8dp, which leaves a 16dp
                    // gap between the two buttons.
                    TextButton(
                        onClick = secondAction,
                        modifier = Modifier
                            .weight(1f).padding(8.dp)
                            .background(Gray, RoundedCornerShape(12.dp))
                            .clip(RoundedCornerShape(12.dp))
                    ) {
                        // fillMaxWidth with centred alignment keeps the label centred across the
                        // whole button rather than hugging its own text.
                        Text(
                            text = leftName,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.labelLarge.copy(
                                color = White
                            )
                        )
                    }
                    // The right button runs firstAction and shows rightName on the theme's purple
                    // fill. Apart from that fill, its padding, weight and corner shape match the
                    // left button.
                    TextButton(

                        onClick = firstAction,
                        modifier = Modifier
                            .weight(1f).padding(8.dp)
                            .background(purple, RoundedCornerShape(12.dp))
                            .clip(RoundedCornerShape(12.dp))
                    ) {
                        // The label style matches the left button, so only the background colour
                        // tells the two actions apart.
                        Text(

                            text = rightName,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.labelLarge.copy(
                                color = White
                            )
                        )
                    }
                }
            }
        }
    }
}
