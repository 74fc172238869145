/*
 * Renders a fixed acknowledgement label as text within the caller's row.
 */
package com.zenvavio.cam.MemoryCheck

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.MemoryCheckDialogLabel() {
    Text("我已知晓")
}
