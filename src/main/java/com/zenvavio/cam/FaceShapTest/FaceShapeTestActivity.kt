/*
 * Shows the face-shape test screen for the most recently saved image, or shows a toast and closes
 * when no image exists.
 */
package com.zenvavio.cam.FaceShapTest

import android.os.Bundle
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

import com.zenvavio.cam.Manager.ImageManager
import com.zenvavio.cam.ui.theme.HairAITheme

class FaceShapeTestActivity : ComponentActivity()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bitmap = ImageManager.getInstance(this).loadLatestImage()
        if(bitmap == null) {
            Toast.makeText(this@FaceShapeTestActivity, "返回首页，新建发型", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            setContent {
                HairAITheme {
                    // The screen's trailing callback closes this activity.
                    FaceShapeTestViewScreen(bitmap) {
                        finish()
                    }
                }
            }
        }
    }

}
