/*
 * Draws a horizontal row of category labels inside a lazy list item, and a tap on a label writes
 * that label's text into the shared selected-category state. CategoryItems builds a
 * CategoryRowItem from the caller's scroll state, category list and selection state, then invokes
 * it with its own item scope. The category list is a snapshot list and the selection is a mutable
 * state, so a change to either recomposes the row and restyles the labels.
 */
package com.zenvavio.cam.Utils.help

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * [CategoryRowItem] 类用于显示分类列表中的每一项
 */
internal class CategoryRowItem(
    private val lazyListState: LazyListState,
    private val categories: SnapshotStateList<String>,
    private val selectedCategory: MutableState<String>
) {

    /**
     * Each label reads selectedCategory.value during composition, so one tap restyles both the old
     * and the new selected label.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LazyRow(
            state = lazyListState,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 0.dp)
                .padding(top = 16.dp)
                .fillMaxWidth(1f)
        ) {
            // Labels are produced by position in categories, so an empty list yields an empty row.
            // Duplicate names are both highlighted when either one is chosen, because selection
            // compares strings.
            items(categories.size) { index ->
                val category = categories[index]
                // The selected label is drawn purple and bold; every other label is gray with
                // normal weight.
                Text(
                    text = category,
                    modifier = Modifier
                        .padding(8.dp)
                        .clickable { selectedCategory.value = category },
                    color = if (selectedCategory.value == category) Color(0xFF6A1B9A) else Color.Gray,
                    fontSize = 16.sp,
                    fontWeight = if (selectedCategory.value == category) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
    }
}

@Composable
fun LazyItemScope.CategoryItems(
    lazyListState: LazyListState,
    categories: SnapshotStateList<String>,
    selectedCategory: MutableState<String>
) = CategoryRowItem(lazyListState, categories, selectedCategory).invoke(this)
