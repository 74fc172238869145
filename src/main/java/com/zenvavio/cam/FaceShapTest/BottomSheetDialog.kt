/*
 * Shows BottomSheetContent in a Material 3 modal bottom sheet with rounded corners. Closing is
 * left to the caller, who must stop composing this dialog when onDismissRequest fires, or the
 * sheet stays on screen.
 */
package com.zenvavio.cam.FaceShapTest

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetDialog(
    onDismissRequest: () -> Unit,
) {
    // Remembered, so the sheet's expansion state survives recomposition.
    val sheetState = rememberModalBottomSheetState()

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = Modifier
            .background(Color.White.copy(0.6f))
            .padding(16.dp),
        sheetState = sheetState,
        shape = RoundedCornerShape(20.dp),
        content = {
            BottomSheetContent()
        }
    )
}
