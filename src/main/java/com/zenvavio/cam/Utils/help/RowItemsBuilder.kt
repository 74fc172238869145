/*
 * Fills a lazy row with three 40dp thumbnails from a hairstyle's three download URLs.
 */
package com.zenvavio.cam.Utils.help

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.unit.dp

internal class RowItemsBuilder(private val hairstyle: Hairstyle) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyRow: LazyListScope) {
        val list = listOf(hairstyle.downloadUrl0, hairstyle.downloadUrl1, hairstyle.downloadUrl2)
        // A null key means items are identified by position, and NullContentType gives all the
        // same type.
        lazyRow.items(list.size, null, NullContentType) {
            val url = list[it]
            LoadImageSamll(
                url,
                40.dp,
                40.dp,
                false
            ) {

            }
        }
    }
}

fun LazyListScope.hairstyleContent(hairstyle: Hairstyle) = RowItemsBuilder(hairstyle).invoke(this)
