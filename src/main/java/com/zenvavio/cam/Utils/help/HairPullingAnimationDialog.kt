/*
 * Shows a modal dialog with a title, a red bold caption and an animated GIF from the app's assets,
 * and its button starts a gallery pick whose result feeds a crop screen. Two activity-result
 * launchers are chained. The gallery launcher passes the chosen image URI to CropActivity as a
 * string extra. A cancel from CropActivity reopens the gallery, so the user loops between picking
 * and cropping until they finish the crop or back out of the gallery. The caller owns isPresented
 * and it drives visibility; both close paths set it to false after recording a flag through
 * UserCurrentInformation.
 */
package com.zenvavio.cam.Utils.help

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zenvavio.cam.Activity.CropActivity
import com.zenvavio.cam.MyApplication
import com.zenvavio.cam.R

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun HairPullingAnimationDialog(isPresented: MutableState<Boolean>) {
    // The context is captured during composition because the launcher callbacks and click handlers
    // need it later, to build explicit intents and to pass to the UserCurrentInformation
    // recorders.
    val context = LocalContext.current

    // CropActivity launcher, assigned below
    lateinit var cropActivityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>

    // Define the gallery launcher
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // This is null when the picker returns no intent or no URI; the let then skips, and
            // the crop screen is not opened.
            val selectedImageUri: Uri? = result.data?.data
            selectedImageUri?.let {
                // Navigate to CropActivity with the selected image URI
                val intent = Intent(context, CropActivity::class.java)
                // The URI travels as a string under the key "imageUri", so CropActivity must read
                // that same key and parse it back.
                intent.putExtra("imageUri", selectedImageUri.toString())
                // The two launchers refer to each other, so this one is a lateinit local. That is
                // fine here because results only arrive after composition has run the assignment
                // below; launching before that assignment would throw.
                cropActivityLauncher.launch(intent) // Launch CropActivity
            }
        }
    }

    // Launch CropActivity for result
    cropActivityLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_CANCELED) {
            // Handle cancel action to bring the user back to the photo selection screen
            val pickPhotoIntent = Intent(Intent.ACTION_PICK).apply {
                type = "image/*" // Ensure we are picking images only
            }
            // Only RESULT_CANCELED reopens the picker; RESULT_OK and any other code from the crop
            // screen end the flow here without further action.
            galleryLauncher.launch(pickPhotoIntent)  // Re-open the photo selection screen
        }
    }

    // The dialog that shows the animation and the button
    if (isPresented.value) {
        // This runs on back press or a tap outside the dialog. It records the false value through
        // recordIsFirstShowSeletctPhoto, while the button path records through
        // recordIsFirstLaunchFaceShape instead.
        Dialog(onDismissRequest = {
            UserCurrentInformation.recordIsFirstShowSeletctPhoto(context,false)
            isPresented.value = false
        }) {
            // The outer Box fills the dialog window. The zero-alpha overlay inside it paints
            // nothing, so the only visible surface is the card Column.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent),
                contentAlignment = Alignment.TopStart
            ) {
                // Fully transparent overlay
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.0f))
                )

                // Modifier order matters here. Padding comes before background, so the 20dp margin
                // stays outside the black fill. The border and shadow are each given the same 16dp
                // rounded shape.
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(20.dp)
                        .background(Color.Black.copy(alpha = 1.0f))
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(16.dp))
                        .border(2.dp, Color.Gray, RoundedCornerShape(16.dp))
                        .shadow(16.dp, RoundedCornerShape(16.dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(10.dp))
                    // The title is limited to one line and is ellipsized when too long. The
                    // explicit 16sp font size overrides the size from headlineSmall, while the
                    // rest of that style still applies.
                    Text(
                        text = stringResource(id = R.string.camera_dialog_title),
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.White,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // The red caption text is also reused as the GIF's content description, so
                    // screen readers announce the same sentence twice.
                    Text(
                        text = stringResource(id = R.string.camera_dialog_context),
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.Red,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    GlideImage(
                        model = "file:///android_asset/pull_hair_animation.gif",
                        contentDescription = stringResource(id = R.string.camera_dialog_context),
                        modifier = Modifier
                            .size(300.dp)
                            .align(alignment = Alignment.CenterHorizontally)
                    )
                    Spacer(modifier = Modifier.height(20.dp))

                    // Button to navigate to the photo selection screen
                    Button(
                        onClick = {
                            UserCurrentInformation.recordIsFirstLaunchFaceShape(context,false)
                            isPresented.value = false // Dismiss the dialog when button is clicked
                            MyApplication.iSwitchTestFaceShape=2
                            // Open the photo selection screen
                            val pickPhotoIntent = Intent(Intent.ACTION_PICK).apply {
                                // The button closes the dialog before launching the picker. The
                                // dialog therefore stays gone whatever the gallery returns, unless
                                // the caller sets isPresented to true again.
                                type = "image/*" // Ensure we are picking images only
                            }
                            galleryLauncher.launch(pickPhotoIntent) // Use the existing gallery launcher
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp)
                            .padding(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF800080)
                        )
                    ) {
                        // HairPullingCameraOkText supplies the button's label inside the purple
                        // 50dp-high button.
                        HairPullingCameraOkText()
                    }
                }
            }
        }
    }
}
