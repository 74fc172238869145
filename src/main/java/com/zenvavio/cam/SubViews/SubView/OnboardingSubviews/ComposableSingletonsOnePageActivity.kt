/*
 * Holds two ready-made composable lambdas, each rendering a white, horizontally padded label from
 * a string resource, for use as a Row-scoped slot such as a button body. Because they are vals on
 * an object, each lambda is created once and shared by every caller.
 */
package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvavio.cam.R

internal object ComposableSingletonsOnePageActivity {
  /**
   * The RowScope receiver means it fits only where a Row-scoped content lambda is expected; the 16
   * dp padding spaces the text on both sides inside that row.
   */
  val girlButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.i_m_girl),
      modifier = Modifier.padding(horizontal = 16.dp),
      color = Color.White,
      fontSize = 18.sp,
      style = MaterialTheme.typography.bodyLarge
    )
  }
  /**
   * Keep this styling matched to girlButtonText. The explicit 18.sp overrides the bodyLarge font size,
   * because explicit Text parameters take precedence over style.
   */
  val guyButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.i_m_guy),
      modifier = Modifier.padding(horizontal = 16.dp),
      color = Color.White,
      fontSize = 18.sp,
      style = MaterialTheme.typography.bodyLarge
    )
  }
}
