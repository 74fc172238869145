/*
 * Shows a "Packs" screen with a back button, a title, instructions and a Select button, and
 * tapping Select reveals ThreeDAlbumView below the header. The only state is a remembered
 * showAlbum flag, and no code here sets it back to false. Once shown, the album stays until the
 * composable leaves composition. onBack is passed straight to the top bar's navigation icon, so
 * the caller decides what going back does.
 */
package com.zenvavio.cam.SubViews.SubView.ThreeDAlbumSubView

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvavio.cam.R
import com.zenvavio.cam.ui.theme.LilitaOne

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoadThreeDAlbumScreen(onBack: () -> Unit) {
    // Kept with remember, not saved state, so recreating the Activity, for example on a
    // configuration change, starts again with the album hidden.
    val showAlbum = remember { mutableStateOf(false) }
    // The Scaffold supplies paddingValues for the top bar; the content column applies them before
    // its own 16dp side padding so the header starts below the bar.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        topBar = {
            TopAppBar(
                title = { Text("Packs") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The "Back" contentDescription is what accessibility services read out
                        // for this icon.
                        Icon(
                            painter = painterResource(id = R.drawable.lefticon),
                            contentDescription = "Back",
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Black
                )
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Header
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // LilitaOne, the theme's font family, is used for all three header texts.
                    Text(
                        text = "Load Pack",
                        color = Color.White,
                        fontSize = 30.sp,
                        fontFamily = LilitaOne,
                        fontWeight = FontWeight.Black
                    )

                    // The instructions are centered across the full width and wrap onto as many
                    // lines as they need, since no line limit is set.
                    Text(
                        text = "Select or drop a 3D photo pack to load it into the 3D photo Manager To display the 3D Manager tap the photo album icon then the 3D icon in the Settings panel.",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontFamily = LilitaOne,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // The background comes before clickable and padding, so both the colored
                        // pill and the click area include the 31dp by 11dp padding around the
                        // text. The channels are 0–255 values, so alpha 175 is about 69% opacity.
                        Text(
                            text = "Select",
                            fontFamily = LilitaOne,
                            color = Color.White,
                            fontSize = 17.sp,
                            modifier = Modifier
                                .background(Color(red = 158, green = 145, blue = 145, alpha = 175), RoundedCornerShape(26.dp))
                                .clickable { showAlbum.value = true }
                                .padding(horizontal = 31.dp, vertical = 11.dp)
                        )
                    }
                }

                // The weighted spacer takes all height left in the Column, so the header stays at
                // the top; once "Select" is tapped the album fills that space instead.
                if (showAlbum.value) {
                    Box(modifier = Modifier.weight(1f)) { ThreeDAlbumView(LocalContext.current) }
                } else {
                    Spacer(modifier = Modifier.weight(1f))
                }
                }
        }
    )
}
