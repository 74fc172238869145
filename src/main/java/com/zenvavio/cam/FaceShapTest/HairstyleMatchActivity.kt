package com.zenvavio.cam.FaceShapTest

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Started by the folding-degree screen's "匹配发型": runs the hairstyle matching, which opens the
 * editor (or shows the failure toast), then closes itself.
 */
class HairstyleMatchActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            matchHairstylesAndOpenEditor(this@HairstyleMatchActivity)
            finish()
        }
    }
}
