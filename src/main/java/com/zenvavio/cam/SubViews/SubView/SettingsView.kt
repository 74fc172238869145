/*
 * Builds the settings screen as a scrolling list of rows, each of which maps a string key to an
 * icon and runs a handler. A handler either opens a web page, starts a share or mail chooser, or
 * raises a dialog flag. Dialog visibility lives in remembered boolean states inside SettingsView,
 * and the plain functions below report back only through callbacks, as clearCache does. The cache
 * row lists stored image paths from ImageManager; ImageListDialog decodes each path, deletes one
 * on tap and then closes, so the list reloads on the next flag change. Account deletion first
 * checks PublicUtil's registered name, then shows either a toast or a confirmation dialog.
 */
package com.zenvavio.cam.SubViews.SubView

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ListAlt
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Feedback
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.NoAccounts
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.TableView
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.zenvavio.cam.Manager.ImageManager
import com.zenvavio.cam.R
import com.zenvavio.cam.login.util.PublicUtil
import com.zenvavio.cam.ui.theme.Purple

/**
 * Holds every screen-level dialog flag. A flag being true is what makes the matching dialog after
 * the Box compose, so closing a dialog always means setting its flag back to false.
 */
@Composable
fun SettingsView() {
    val context = LocalContext.current
    // Set true by clearCache when stored images exist. Its value also keys the images list below,
    // so each flip between true and false reloads the paths.
    val showImageList = remember { mutableStateOf(false) }
    val showPrivacyPolicy = remember { mutableStateOf(false) }
    val showServiceAgreements = remember { mutableStateOf(false) }
    // Set by clearCache when the path list is empty, and shown instead of the image list dialog.
    val noImagesAlert = remember { mutableStateOf(false) }
    // Passed unchanged to sendFeedback, which turns it into a mailto URI.
    var email: String ="feedback@mail.example" // Example email address

    val showDeleteDialog = remember { mutableStateOf(false) } // State to control delete confirmation dialog
    // Loaded again each time the image list dialog opens or closes, so after a delete clearCache
    // sees the paths that are left.
    val images = remember(showImageList.value) { ImageManager.getInstance(context).loadAllImagesPath() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // All rows sit in a single item, so the list treats them as one block; the bottom padding
        // leaves a small gap above the edge of the Box.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 10.dp),
            content = {
                item {
                    // Setting Button
                    SettingsButton("privacy", stringResource(R.string.home_settings_privacy_policy), onClick = {
                        openPrivacyPolicy(context)
                    })
                    // Service Agreements button
                    SettingsButton("agreement", stringResource(R.string.home_settings_service_agreements), onClick = {
                        openServiceAgreements(context)
                    })
                    // Personal Information Collection Checklist Button
                    SettingsButton("personal", stringResource(R.string.home_settings_personal_information_collection_checklist), onClick = {
                        openPersonalPage(context)
                    })
                    // Third-Party SDK Button
                    SettingsButton("thirdlibray", stringResource(R.string.home_settings_third_party_sdk), onClick = {
                        openThiredLibPage(context)
                    })
                    // Clear cache button
                    SettingsButton("trash", "Clear cache", onClick = {
                        clearCache(images,
                            onImageListVisible = { visible -> showImageList.value = visible },
                            onNoImagesAlert = { alert -> noImagesAlert.value = alert })
                    })
                    // Share App button
                    SettingsButton("share", stringResource(R.string.home_settings_share_app), onClick = {
                        shareApp(context)
                    })
                    // Feedback button
                    SettingsButton("feedback", stringResource(R.string.home_settings_feedback), onClick = {
                        sendFeedback(context, email)
                    })
                    // Delete account button
                    SettingsButton("zhuxiao", stringResource(R.string.home_settings_delete_account), onClick = {
                        showDeleteDialog.value = true // Show delete confirmation dialog
                    },Color.Red)  // Account Deactivation Button in Red
                }
            }
        )
        // Aligned to the bottom of the same Box as the list, so it is laid over the lower edge of
        // the screen rather than placed after the last row.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Coil loads the round launcher mipmap by its resource id as the logo shown above the
            // version text.
            Image(
                painter = rememberAsyncImagePainter(R.mipmap.ic_launcher_round),
                contentDescription = null,
                modifier = Modifier.size(50.dp)
            )
            // Read from the installed package info each time this Column composes, with flags 0 so
            // only the basic fields are requested.
            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = "${stringResource(R.string.home_settings_version)} $versionName",
                color = Color.White,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
    // Shown when clearCache found no paths. Both an outside dismiss and the OK button clear the
    // same flag.
    if (noImagesAlert.value) {
        AlertDialog(
            onDismissRequest = { noImagesAlert.value = false },
            confirmButton = {
                Button(onClick = { noImagesAlert.value = false }) {
                    Text(stringResource(R.string.ok))
                }
            },
            title = { Text(stringResource(R.string.folder_is_empty)) },
            text = { Text(stringResource(R.string.no_images_to_delete)) }
        )
    }

    // Show image list dialog
    if (showImageList.value) {
        // Receives the same remembered list that clearCache checked, so this opens only when at
        // least one path exists.
        ImageListDialog(images = images, onDismiss = { showImageList.value = false })
    }
    // Delete Account Confirmation Dialog
    if (showDeleteDialog.value) {
        // Check if the user is not registered, show a toast message.
        if (PublicUtil.registerUserName == "还没有注册") {
            // Raised once per tap: the effect clears the flag after showing the toast.
            LaunchedEffect(Unit) {
                Toast.makeText(context, "还没有注册", Toast.LENGTH_SHORT).show()
                showDeleteDialog.value = false
            }
        } else {
            // Confirm runs the handler that ConfirmDeleteAction returns for the flag state. Cancel
            // and outside taps only clear the flag and change nothing else.
            AlertDialog(
                onDismissRequest = { showDeleteDialog.value = false },
                confirmButton = {
                    TextButton(
                        onClick = ConfirmDeleteAction(showDeleteDialog)
                    ) {
                        Text(stringResource(R.string.confirm))
                    }
                },
                dismissButton = {
                    TextButton(
                        onClick = {
                            showDeleteDialog.value = false
                        }
                    ) {
                        Text(stringResource(R.string.home_settings_alert_cancel))
                    }
                },
                title = {Text(stringResource(R.string.disable_account)) },
                text = { Text(stringResource(R.string.are_you_sure_you_want_to_disable_your_account)) }
            )
        }
    }
}
/**
 * Draws one settings row. The icon key is matched against fixed strings, and any unknown key falls
 * back to the help icon. textColor tints both the icon and the label, which lets the account row
 * be red.
 */
@Composable
fun SettingsButton(
    icon: String,
    text: String,
    onClick: () -> Unit,
    textColor: Color = Color.White // Default color is white, can be set to red
) {
    val iconVector = when (icon) {
        "privacy" -> Icons.Filled.PrivacyTip
        "agreement" -> Icons.Filled.Assessment
        "personal" -> Icons.AutoMirrored.Filled.ListAlt
        "thirdlibray" -> Icons.Filled.TableView
        "trash" -> Icons.Filled.Delete
        "share" -> Icons.Filled.Share
        "feedback" -> Icons.Filled.Feedback
        "zhuxiao" -> Icons.Filled.NoAccounts
        else -> Icons.Filled.Help
    }
    // Padding before clickable sets the gap between rows outside the touch area, while the padding
    // after it widens the tappable region around the icon and text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .background(Color.Black)
            .clickable {
                onClick()
            }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            imageVector = iconVector,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = textColor
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text=text,
            color=textColor,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Lists the image paths as thumbnails, each with a delete button. The ImageManager instance is
 * looked up once per composition and shared by all rows.
 */
@Composable
fun ImageListDialog(images: List<String>, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val fileManager = ImageManager.getInstance(context)

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(containerColor = Purple, contentColor = Color.White)
            ) {
                Text(stringResource(R.string.ok))
            }
        },
        title = { Text(stringResource(R.string.ocr_history)) },
        text = {
            Column (
                modifier = Modifier
                    .height(400.dp)
                    .background(Color.Black)
                    .verticalScroll(rememberScrollState())
                    .padding(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // decodeFile returns null for a missing or undecodable file, and such a path gets
                // no row. The dialog can therefore show fewer rows than there are paths, or none
                // at all.
                images.forEach { imagePath ->
                    val bitmap = BitmapFactory.decodeFile(imagePath)
                    if (bitmap != null) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                bitmap = bitmap.asImageBitmap(),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(100.dp)
                                    .padding(end = 8.dp)
                            )
                            // After a delete the dialog closes rather than refreshing in place.
                            // The flag flip in SettingsView then reloads the path list, so
                            // reopening shows only what is left.
                            IconButton(onClick = {
                                deleteImage(imagePath, context, fileManager)
                                onDismiss()
                            }) {
                                Icon(
                                    imageVector = Icons.Filled.Delete,
                                    contentDescription = null,
                                    tint = Color.White
                                )
                            }
                        }
                    }
                }
            }
        },
        containerColor = Color.DarkGray
    )
}
/**
 * Reports the outcome as a toast. A false return from ImageManager gives the failure text, and a
 * thrown exception gives the error text with its message, so nothing propagates to the click
 * handler.
 */
fun deleteImage(imagePath: String, context: Context, fileManager: ImageManager
) {
    try {
        val success = fileManager.deleteImage(imagePath)
        if (success) {
            Toast.makeText(context, "Image deleted successfully", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "Failed to delete image", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, "Error deleting image: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
/**
 * Deletes nothing itself; it only picks which dialog to raise. Example: an empty list calls
 * onNoImagesAlert(true), while a list of two paths calls onImageListVisible(true). The callback
 * that is not called leaves its flag unchanged.
 */
fun clearCache(
    images: List<String>,
    onImageListVisible: (Boolean) -> Unit,
    onNoImagesAlert: (Boolean) -> Unit
) {
    if (images.isEmpty()) {
        onNoImagesAlert(true)
    } else {
        onImageListVisible(true)
    }
}

/**
 * Hands the page URI to any app that handles ACTION_VIEW, usually a browser. The three functions
 * below follow the same pattern for their own pages.
 */
fun openPrivacyPolicy(context: Context) {
    val url = "https://docs.example/privacy-policy"
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun openServiceAgreements(context: Context) {
    val url = "https://docs.example/service-agreement"
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun openPersonalPage(context: Context) {
    val url = "https://docs.example/personal-information"
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun openThiredLibPage(context: Context) {
    val url = "https://docs.example/third-party-sdks"
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun shareApp(context: Context) {
    // The store listing link is built from the running package name, so it follows the installed
    // application id instead of a fixed id.
    val shareString = "https://play.google.com/store/apps/details?id=${context.packageName}"
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, "Check out this app! $shareString")
    }
    // Wrapping the intent in a chooser makes the system ask which app to share with each time,
    // even if the user has set a default for plain text.
    context.startActivity(Intent.createChooser(shareIntent, "Share App"))
}

fun sendFeedback(context: Context, email: String) {
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        // A mailto URI with ACTION_SENDTO limits matching apps to those that handle email
        // addresses, and the chooser again lets the user pick one.
        data = Uri.parse("mailto:$email")
    }
    context.startActivity(Intent.createChooser(intent, "Send Feedback"))
}
