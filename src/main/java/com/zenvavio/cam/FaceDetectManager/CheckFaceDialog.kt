package com.zenvavio.cam.FaceDetectManager

import android.content.Context
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zenvavio.cam.R

/**
 * Tells why the face check rejected the crop. The back button ("返回"), a back press and an outside
 * tap all call onDismiss.
 */
@Composable
fun CheckFaceDialog(context: Context, message: String, show: Boolean, onDismiss: () -> Unit) {
    if (show) {
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(context.getString(R.string.face_detect_check_dialog_title)) },
            text = { Text(message) },
            confirmButton = { Button(onClick = onDismiss, content = backButtonLabel) }
        )
    }
}
