/*
 * Renders a horizontally scrolling strip of hairstyle cards, each with an image, a nested row
 * built by hairstyleContent, and the author's name. The shared hairstyles list and
 * selectedHairstyleID state drive what is drawn and which card shows as selected. Taps go to
 * selectHairstyle along with the same coroutine scope, context and onHairstyleSelected callback.
 * HairstyleItems is the entry point, called from inside a lazy list item.
 */
package com.zenvavio.cam.Utils.help

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps no state of its own beyond its constructor arguments, so a fresh instance on each
 * composition, as HairstyleItems creates, draws the same row.
 */
class HairstylesRowItem(private val hairstyles: SnapshotStateList<Hairstyle>, private val selectedHairstyleID: MutableState<Int?>, private val coroutineScope: CoroutineScope,private val context: Context,private val onHairstyleSelected: (Bitmap, String) -> Unit)
{

    @Composable operator fun invoke(scope: LazyItemScope)
    {
        // The 250dp height bounds every card column, whose image alone takes 130dp; cards sit 10dp
        // apart.
        LazyRow(modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp)
            .fillMaxWidth()
            .height(250.dp),horizontalArrangement = Arrangement.spacedBy(10.dp))
        {
            // Items are read by index from the snapshot list, so adding or removing hairstyles
            // recomposes the row. No key is given, so item state follows list position rather than
            // hairstyle id.
            items(
                hairstyles.size,contentType = { null }
            ) { index ->
                val hairstyle = hairstyles[index]
                // Tapping anywhere on the card and tapping the image both call selectHairstyle
                // with identical arguments, so both paths select the same hairstyle.
                Column(modifier = Modifier.clickable { selectHairstyle(hairstyle,selectedHairstyleID,coroutineScope,context,onHairstyleSelected)  },
                    horizontalAlignment = Alignment.CenterHorizontally
                )
                {
                    // Reading selectedHairstyleID.value here makes the card recompose when the
                    // selection changes. A null ID matches no card, so none is marked; a value of
                    // 7 marks only the hairstyle whose id is 7.
                    LoadImage(hairstyle.downloadUrl, 130.dp, 130.dp, isSelected = selectedHairstyleID.value == hairstyle.id) {
                        selectHairstyle(hairstyle,selectedHairstyleID,coroutineScope,context,onHairstyleSelected)
                    }
                    Box(modifier = Modifier
                        .width(122.dp), contentAlignment = Alignment.TopStart) {
                        LazyRow(modifier = Modifier
                            .padding(top = 8.dp)
                            .width(130.dp),horizontalArrangement = Arrangement.spacedBy(4.dp))
                        {
                            // The label resolves to the innermost LazyRow, so hairstyleContent
                            // adds its items to this 130dp-wide nested row and not to the outer
                            // card row.
                            this@LazyRow.hairstyleContent(hairstyle)
                        }
                    }
                    // One line with an ellipsis keeps long author names from making one card
                    // taller than the others.
                    Text(text = hairstyle.author, modifier = Modifier
                        .padding(top = 4.dp)
                        .width(130.dp) , color = Color.White, fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1)
                }
            }
        }
    }

}

/**
 * Adapter for lazy list item blocks: builds a HairstylesRowItem from the caller's state and
 * renders it at once with the current item scope.
 */
@Composable
fun LazyItemScope.HairstyleItems(
    hairstyles: SnapshotStateList<Hairstyle>,
    selectedHairstyleID: MutableState<Int?>,
    coroutineScope: CoroutineScope,
    context: Context,
    onHairstyleSelected: (Bitmap, String) -> Unit
) = HairstylesRowItem(hairstyles, selectedHairstyleID, coroutineScope, context, onHairstyleSelected).invoke(this)
