/*
 * Opens the hair try-on editor. It loads the most recently saved image, wraps it in an editor view
 * model, reads the hair item passed in the launch intent, and hands all of it to the themed try-on
 * screen with a fresh navigation controller. If no image is saved, the activity shows a toast and
 * closes before the intent is read.
 */
package com.zenvavio.cam.Activity

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.rememberNavController
import com.zenvavio.cam.Manager.ImageManager
import com.zenvavio.cam.Model.HairEditorViewModel.HairEditorViewModel
import com.zenvavio.cam.Model.HairItemModel.HairItemModel
import com.zenvavio.cam.SubViews.SubView.HairTryOnSubView.HairTryOnScreen
import com.zenvavio.cam.ui.theme.HairAITheme

class HairTryOnActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context  = this@HairTryOnActivity
        // 👇 读取最近保存的图片
        val bitmap = ImageManager.getInstance(context).loadLatestImage()

        if (bitmap == null){
            Toast.makeText(context,"返回首页，新建发型",Toast.LENGTH_SHORT).show()
            finish()
            // finish() does not end onCreate, so this return keeps the code below from building
            // the view model with a null bitmap.
            return
        }


        val viewModel  = HairEditorViewModel(this,bitmap)

        // 👇 获取传过来的数据
        val hairItem = intent.getParcelableExtra<HairItemModel>("photoViewModel")
        // A missing "photoViewModel" extra throws here and crashes the launch, unlike the
        // missing-image case, which closes quietly.
        if (hairItem == null){
            throw IllegalArgumentException("HairItemModel cannot be null")
        }

        setContent {
            HairAITheme {

                val navController = rememberNavController()

                HairTryOnScreen(
                    navController = navController,
                    viewModel = viewModel,
                    route =hairItem
                )
            }
        }
    }
}
