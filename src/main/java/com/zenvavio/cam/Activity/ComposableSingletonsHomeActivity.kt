/*
 * Holds three composable lambdas, each built once, that all show SetupNavGraph: bare, inside a
 * full-size Surface, and in that Surface wrapped in MyAppTheme. Each calls rememberNavController
 * inside its own composition, so no two share a controller.
 */
package com.zenvavio.cam.Activity

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController

import com.zenvavio.cam.Navigation.SetupNavGraph
import com.zenvavio.cam.ui.theme.MyAppTheme

@Suppress("ktlint")
internal object ComposableSingletonsHomeActivity {
  @JvmField
  val navGraph: @Composable ()-> Unit = @Composable() {
    SetupNavGraph(navController = rememberNavController())
  }

  /**
   * The Surface reads MaterialTheme.colorScheme.background when it composes, so its color follows
   * whatever theme encloses the call.
   */
  @JvmField
  val navGraphSurface: @Composable ()-> Unit = {
    Surface(
		modifier = Modifier.fillMaxSize(),
		color = MaterialTheme.colorScheme.background,
	) {
		SetupNavGraph(navController = rememberNavController())
	}
  }

  @JvmField
  val themedNavGraphSurface: @Composable ()-> Unit = {
    MyAppTheme {
        // A surface container using the 'background' color from the theme
        Surface(
			modifier = Modifier.fillMaxSize(),
			color = MaterialTheme.colorScheme.background,
		) {
			SetupNavGraph(navController = rememberNavController())
		}
    }
  }
}
