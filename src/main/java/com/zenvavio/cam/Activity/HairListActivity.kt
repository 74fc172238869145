/*
 * Shows a hair list whose title and data file name come from the launching intent. The file name
 * goes to a factory that builds the list view model, and the screen's callback finishes the
 * activity.
 */
package com.zenvavio.cam.Activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.Surface
import com.zenvavio.cam.Model.HairListModel.HairListViewModel
import com.zenvavio.cam.Model.HairListModel.HairListViewModelFactory
import com.zenvavio.cam.SubViews.SubView.HairListSubViews.HairListView
import com.zenvavio.cam.ui.theme.HairAITheme

class HairListActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra falls back to a fixed default, so the screen always gets a non-null
        // title and file name.
        val titleName = intent.getStringExtra("titleName") ?: "Default Title"
        val filename = intent.getStringExtra("filename") ?: "default.json"
        // The factory runs only when no view model exists yet, so a configuration change reuses
        // the earlier one.
        val viewModel: HairListViewModel by viewModels { HairListViewModelFactory(applicationContext, filename)  }

        setContent {
            HairAITheme {
                Surface {
                    HairListView(titleName = titleName, viewModel = viewModel) {
                        finish()
                    }
                }
            }
        }
    }
}
