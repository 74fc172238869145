package com.zenvavio.cam.Model.HairListModel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the HairListViewModel for one asset JSON file name.
 */
class HairListViewModelFactory(private val context: Context, private val filename: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = HairListViewModel(context, filename) as T
}
