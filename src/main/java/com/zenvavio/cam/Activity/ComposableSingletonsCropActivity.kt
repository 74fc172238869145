package com.zenvavio.cam.Activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircleOutline
import androidx.compose.material.icons.outlined.HighlightOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenvavio.cam.ui.theme.orange
import com.zenvavio.cam.ui.theme.purple

/**
 * Each lambda is built once and reused, so recomposition doesn't allocate a new one. Named without
 * the `$...Kt` form, which the Compose compiler itself generates for CropActivity.kt.
 */
@Suppress("ktlint")
internal object ComposableSingletonsCropActivity {
  /**
   * 64dp icon used in a row slot.
   */
  @JvmField
  val highlightOffIcon: @Composable() (RowScope.() -> Unit) = @Composable() {
    Icon(
			imageVector = Icons.Outlined.HighlightOff,
			contentDescription = "CheckCircleOutline",
			modifier = Modifier
				.size(64.dp),
			tint = orange
		)
  }

  /**
   * 64dp icon used in a row slot.
   */
  @JvmField
  val checkCircleIcon: @Composable() (RowScope.() -> Unit) = @Composable() {
    Icon(
			imageVector = Icons.Outlined.CheckCircleOutline,
			contentDescription = "Check Circle",
			modifier = Modifier
				.size(64.dp),
			tint = purple
		)
  }
}
