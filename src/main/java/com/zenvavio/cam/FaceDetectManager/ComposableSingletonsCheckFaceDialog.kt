/*
 * Supplies a Compose row-scope lambda that renders one fixed text label, for use as button
 * content.
 */
package com.zenvavio.cam.FaceDetectManager

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val backButtonLabel: @Composable RowScope.() -> Unit = { Text("返回") }
