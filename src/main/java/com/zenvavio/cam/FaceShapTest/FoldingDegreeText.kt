/*
 * Shows a bold label that starts with the fold degree text it is given and, once an animation
 * reports completion, swaps it for a localized low, moderate or high description picked from the
 * detected folding level.
 */
package com.zenvavio.cam.FaceShapTest

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvavio.cam.R

@Composable
fun FoldDegreeText(curFoldDegreeStr: String,isAnimationComplete:Boolean,detectedFoldingLevel:Int){
    val context = LocalContext.current
    val density = LocalDensity.current
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // The remember call has no key, so only the first curFoldDegreeStr is kept; later values
    // passed in are ignored until the effect below replaces the text.
    val targetText = remember { mutableStateOf(curFoldDegreeStr) }
    // Keyed on the flag, so the effect reruns each time it changes, but only a change to true
    // alters the text.
    LaunchedEffect(isAnimationComplete) {
        if (isAnimationComplete) {
            // Levels 1 and 2 give low, 3 gives moderate, and 4 and 5 give high; any other value,
            // such as 0 or 6, keeps whatever text is already shown.
            targetText.value = when (detectedFoldingLevel) {
                1-> context.getString(R.string.low_folding_degree)

                2->context.getString(R.string.low_folding_degree)

                3 -> context.getString(R.string.moderate_folding_degree)

                4 -> context.getString(R.string.high_folding_degree)

                5-> context.getString(R.string.high_folding_degree)

                else -> targetText.value
            }
        }
    }
        // With softWrap off, lines break only at explicit newlines, so long single-line text ends
        // in an ellipsis instead of wrapping to a second line.
        Text(
            text = targetText.value,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Left,
            lineHeight = 30.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 2,
            minLines = 1,
        )
}
