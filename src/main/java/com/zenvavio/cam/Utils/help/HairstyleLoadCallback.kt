/*
 * Finishes a hairstyle load by clearing the loading flag and then replacing the shared hairstyle
 * list with the loaded results.
 */
package com.zenvavio.cam.Utils.help

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class HairstyleLoadCallback(
    private val isLoading: MutableState<Boolean>,
    private val hairstyles: SnapshotStateList<Hairstyle>
) : (List<Hairstyle>) -> Unit {

    override fun invoke(loadedHairstyles: List<Hairstyle>) {
        isLoading.value = false
        // An empty result keeps the previous hairstyles, but the loading flag is cleared either
        // way.
        if (loadedHairstyles.isNotEmpty()) {
            hairstyles.clear()
            hairstyles.addAll(loadedHairstyles)
        }
    }
}
