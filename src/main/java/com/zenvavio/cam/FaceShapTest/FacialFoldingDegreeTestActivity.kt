/*
 * Loads the most recent saved image through ImageManager when the activity is created. If there is
 * none, it shows a short toast and finishes before any content is set. Otherwise it shows
 * FacialFoldingDegreeViewScreen under HairAITheme, and back finishes the activity.
 */
package com.zenvavio.cam.FaceShapTest

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvavio.cam.Manager.ImageManager
import com.zenvavio.cam.ui.theme.HairAITheme

class FacialFoldingDegreeTestActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageManager = ImageManager.getInstance(this)
        val bitmap = imageManager.loadLatestImage()
        if (bitmap == null) {
            Toast.makeText(this, "返回首页，新建发型", Toast.LENGTH_SHORT).show()
            finish()
            // finish() does not end onCreate, so the return stops setContent from running with a
            // null bitmap.
            return
        }
        setContent {
            HairAITheme {
                FacialFoldingDegreeViewScreen(
                    bitmap =bitmap,
                    onBack = { finish() }
                )
            }
        }
    }
}
