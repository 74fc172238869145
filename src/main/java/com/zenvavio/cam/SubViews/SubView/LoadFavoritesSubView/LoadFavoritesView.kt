/*
 * Shows the saved favorite hairstyles as a scrolling list on a black screen. Each row pairs a
 * large preview with three selectable thumbnails. LoadFavoritesView owns the list as Compose state
 * and fills it once through loadFavorites when it is first composed. It hands both the list and a
 * setter down through ScrollableContent to each FavoriteItemView. Removing a favorite in a row
 * goes through FavoritesManager, reloads the list with loadFavorites and pushes it up through that
 * setter, so the whole screen recomposes from the new list.
 */
package com.zenvavio.cam.SubViews.SubView.LoadFavoritesSubView

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.zenvavio.cam.Activity.HairTryOnActivity
import com.zenvavio.cam.CustomView.CustomButton.ScalableTextButton
import com.zenvavio.cam.Manager.FavoritesManager
import com.zenvavio.cam.Model.HairItemModel.HairItemModel
import com.zenvavio.cam.R

@Composable
fun LoadFavoritesView() {
    // The list starts empty, so the first frame shows the empty-list view until the load below
    // replaces it. Reassigning the whole list is what triggers recomposition.
    var favoriteItems by remember { mutableStateOf(emptyList<HairItemModel>()) }

    val context = LocalContext.current

    // Sizes come from the screen width. On a 360dp screen the preview is 240dp tall, each
    // thumbnail is (240 - 16) / 3 ≈ 74.7dp, and hSpacing is (360 - 240 - 74.7) / 3 ≈ 15.1dp.
    val verticalImageHeight = LocalConfiguration.current.screenWidthDp.dp * 2f / 3f
    val spacing = 8.dp
    val smallImageHeight = (verticalImageHeight - spacing * 2) / 3f
    val hSpacing = (LocalConfiguration.current.screenWidthDp.dp - verticalImageHeight - smallImageHeight) / 3f

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(15.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = R.string.home_favorites),
                color = Color.White
            )
        }
        // The setter lambda lets a row replace the list held here after it removes a favorite.
        ScrollableContent(favoriteItems, { favoriteItems = it }, verticalImageHeight, smallImageHeight, hSpacing, spacing)
        // Keyed on Unit, so the load runs once when this composable enters composition and not on
        // later recompositions.
        LaunchedEffect(Unit) {
            loadFavorites(context) { favoriteItems = it }
        }
    }
}

@Composable
fun ScrollableContent(
    favoriteItems: List<HairItemModel>,
    onFavoriteItemsChanged: (List<HairItemModel>) -> Unit,
    verticalImageHeight: Dp,
    smallImageHeight: Dp,
    hSpacing: Dp,
    spacing: Dp
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(15.dp)
    ) {
        // An empty list yields a single item showing the empty-state message instead of rows.
        if (favoriteItems.isEmpty()) {
            item {
                NoFavoritesView()
            }
        } else {
            // Rows carry no keys, so they are tracked by position. The remember(item) in each row
            // resets its selection when a different item lands at that position, such as after a
            // removal shifts the list.
            itemsIndexed(favoriteItems) { _, item ->
                FavoriteItemView(
                    item = item,
                    favoriteItems = favoriteItems,
                    onFavoriteItemsChanged = onFavoriteItemsChanged
                )
            }
        }
    }
}

@Composable
fun NoFavoritesView() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Icon(
            imageVector = Icons.Default.Star,
            contentDescription = null,
            tint = Color.Gray
        )
        Text(
            text = stringResource(id = R.string.favorites_empty_page),
            color = Color.Gray,
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}

@Composable
fun FavoriteItemView(
    item: HairItemModel,
    favoriteItems: List<HairItemModel>,
    onFavoriteItemsChanged: (List<HairItemModel>) -> Unit,
    modifier: Modifier = Modifier
) {
    // These are recomputed with the same formulas as in LoadFavoritesView, so the row height
    // matches those values for the current screen width.
    val verticalImageHeight = LocalConfiguration.current.screenWidthDp.dp * 2f / 3f
    val spacing = 8.dp
    val smallImageHeight = (verticalImageHeight - spacing * 2) / 3f

    // Holds which URL the large preview shows. It starts at the item's main download_url and is
    // recreated whenever item changes, dropping any thumbnail choice made for an earlier item.
    var selectedImageUrl by remember(item) { mutableStateOf(item.hair.download_url) }
    val context = LocalContext.current

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = spacing)
            .background(Color.Black.copy(0.7f))
            .clip(RoundedCornerShape(spacing))
        ,
        horizontalArrangement = Arrangement.Start, // 靠左對齊
        verticalAlignment = Alignment.Top // 從最上面開始對齊
    ) {
        // Weights 1 and 0.3 give the preview about 77% of the row width and the thumbnail column
        // the rest, both at the full preview height.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(verticalImageHeight)
                .padding(end = spacing), // 留出右側間距
            contentAlignment = Alignment.TopStart // 左上角對齊
        ) {
            AsyncImage(
                model = selectedImageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize() // 填滿 Box
                    .clip(RoundedCornerShape(spacing))
                    .clickable {
                        // Tapping the preview opens the try-on screen with this row's whole item
                        // attached under the key "photoViewModel", the same as the try-on button
                        // below.
                        val intent = Intent(context, HairTryOnActivity::class.java)
                        intent.putExtra("photoViewModel", item)
                        context.startActivity(intent)
                    }
            )
            // This row is overlaid on the preview's bottom-left corner because it is a later child
            // of the same Box.
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(spacing)
            ) {
                Box(
                    modifier = Modifier
                        .size(35.dp)
                        .clip(RoundedCornerShape(spacing))
                        .background(color = Color.Black.copy(0.7f)),
                    contentAlignment = Alignment.Center
                ) {
                    // Removes the item, then rereads the full list rather than filtering the local
                    // copy. The list is passed up so the screen shows whatever FavoritesManager
                    // now returns.
                    IconButton(
                        onClick = {
                            FavoritesManager.getInstance(context).removeFavorite(item)
                            loadFavorites(context) { onFavoriteItemsChanged(it) }
                        },
                        modifier = Modifier.size(24.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Favorite,
                            contentDescription = null,
                            tint = Color.Red
                        )
                    }
                }
                ScalableTextButton(
                    text = context.getString(R.string.hairstyle_list_try_on),
                    onClick = {
                        val intent = Intent(context, HairTryOnActivity::class.java)
                        intent.putExtra("photoViewModel", item)
                        context.startActivity(intent)
                    },
                    buttonHeight = 35.dp,
                    buttonShape = RoundedCornerShape(spacing),
                    textColor = Color.Red,
                    containerColor = Color.Black.copy(0.7f),
                    minFontSize = 14.sp,
                    maxFontSize = 18.sp,
                    modifier = Modifier
                        .height(35.dp)
                        .clip(RoundedCornerShape(spacing))
                )
            }
        }
        // SpaceEvenly splits the leftover height into four equal gaps. On a 360dp screen, 240dp
        // minus three 74.7dp thumbnails leaves 16dp, so there is 4dp around each.
        Column(
            modifier = Modifier
                .weight(0.3f)
                .height(verticalImageHeight)
                .padding(start = spacing),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.Start
        ) {
            // Each thumbnail writes its own URL into selectedImageUrl, which swaps the large
            // preview to that image.
            imageWithSelectableBorder(item.hair.download_url0, selectedImageUrl, smallImageHeight) {
                selectedImageUrl = it
            }
            imageWithSelectableBorder(item.hair.download_url1, selectedImageUrl, smallImageHeight) {
                selectedImageUrl = it
            }
            imageWithSelectableBorder(item.hair.download_url2, selectedImageUrl, smallImageHeight) {
                selectedImageUrl = it
            }
        }
    }
}

@Composable
fun imageWithSelectableBorder(
    url: String,
    selectedImageUrl: String,
    smallImageHeight: Dp,
    onSelect: (String) -> Unit
) {
    // Selection is plain string equality, so a thumbnail is highlighted only after it is tapped,
    // or if its URL equals the preview's current URL. Unselected thumbnails get a zero-width
    // transparent border.
    val isSelected = selectedImageUrl == url
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = Modifier
            .width(smallImageHeight)
            .height(smallImageHeight)
            .clip(RoundedCornerShape(8.dp))
            .border(BorderStroke(if (isSelected) 3.dp else 0.dp, if (isSelected) Color.Blue else Color.Transparent))
            .clickable { onSelect(url) } // 點擊選擇
    )
}

/**
 * Reads the favorites and hands them to callback on the calling thread before returning. Both the
 * first load and each removal go through here.
 */
private fun loadFavorites(context: Context, callback: (List<HairItemModel>) -> Unit) {
    val favorites = FavoritesManager.getInstance(context).getFavorites()
    callback(favorites)
}
