/*
 * Lets the user crop a portrait photo and checks that it holds one suitable face before passing it
 * on. The image arrives as a "imageUri" string extra, is decoded once into a Bitmap and shown in
 * an ImageCrop view with a square frame. When the user taps select, the crop goes to
 * FaceDetectManager. A crop with one forward-facing face that is not small is saved through
 * ImageManager, and the activity then opens one of three activities chosen by
 * MyApplication.iSwitchTestFaceShape. Any other detection result opens CheckFaceDialog, and both
 * cancel and dismissing the dialog finish with RESULT_CANCELED.
 */
package com.zenvavio.cam.Activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Color.Companion.Transparent
import androidx.compose.ui.graphics.Color.Companion.White
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.image.cropview.CropType
import com.image.cropview.EdgeType
import com.image.cropview.ImageCrop
import com.zenvavio.cam.FaceDetectManager.CheckFaceDialog
import com.zenvavio.cam.FaceDetectManager.FaceDetectManager
import com.zenvavio.cam.FaceShapTest.FaceShapeTestActivity
import com.zenvavio.cam.FaceShapTest.FacialFoldingDegreeTestActivity
import com.zenvavio.cam.Manager.ImageManager
import com.zenvavio.cam.MyApplication
import com.zenvavio.cam.R
import com.zenvavio.cam.ui.theme.MyAppTheme
import com.zenvavio.cam.ui.theme.purple

/**
 * Each screen state lives in Compose state inside setContent, so the activity class itself only
 * keeps the cropper, which the select button's click handler needs to reach.
 */
class CropActivity : ComponentActivity() {

        /**
         * Assigned during composition and only once a bitmap has loaded, so it stays uninitialized
         * when the intent has no usable "imageUri"; the select handler checks isInitialized before
         * using it.
         */
        private lateinit var imageCrop: ImageCrop

        /**
         * savedInstanceState is only passed to super, so the whole screen is rebuilt from the
         * intent extra each time the activity is created.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            setContent {
                MyAppTheme {
                    // Used only as the context argument for CheckFaceDialog.
                    val context = LocalContext.current

                    // Set together with faceDialogMessage inside the face-detection callback;
                    // becoming true makes the if block near the end of the Box compose the dialog.
                    var showFaceDialog by remember { mutableStateOf(false) }
                    var faceDialogMessage by remember { mutableStateOf("") }

                    // Holds the last result of onCrop; it is null when there was no cropper or
                    // when onCrop returned null, and then face detection is skipped.
                    var croppedImage by remember { mutableStateOf<Bitmap?>(null) }
                    // Stays null until the first composition that has a uri, after which it keeps
                    // the decoded image for the life of this composition.
                    var bitmap: Bitmap? by remember { mutableStateOf(null) }
                    // Kept as a MutableState object rather than a delegate, so it is read and
                    // written through .value; 1f only applies until a bitmap is decoded.
                    var imageAspectRatio = remember { mutableStateOf(1f) } // 默认为正方形

                    // Extract the imageUri from the intent
                    val imageUri = intent.getStringExtra("imageUri")?.let { Uri.parse(it) }

                    // The outer Box stacks the content Column and the button Row; the Row is
                    // pinned to the bottom so it sits over the column's lower part.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Top gap of 64.dp above the instruction text.
                            Spacer(modifier = Modifier.height(64.dp))

                            Text(
                                text = stringResource(R.string.adjust_portrait_position),
                                color = White,
                                modifier = Modifier
                                    .padding(16.dp)
                                    .align(Alignment.CenterHorizontally)
                            )
                            // A missing extra gives a null uri, which falls to the run block below
                            // and shows a plain "No image provided" text with no crop view.
                            imageUri?.let { uri ->

                                // Load the bitmap once; a recomposition (e.g. when the face
                                // dialog opens) keeps it instead of decoding and writing it again.

                                if (bitmap == null) bitmap = loadBitmapFromUri(uri)
                                bitmap?.let {

                                    // Width over height, for example 1080 by 1440 pixels gives
                                    // 0.75, so the box is taller than wide; writing the same value
                                    // again on later compositions leaves the state unchanged.
                                    imageAspectRatio.value = it.width.toFloat() / it.height.toFloat()

                                    // One ImageCrop per bitmap, remembered across recompositions so
                                    // the frame the user moved stays; the select button crops from it.
                                    imageCrop = remember(it) { ImageCrop(it) }

                                    // Full width at the image's own ratio, with heightIn setting
                                    // an upper bound of 512.dp on the height.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(imageAspectRatio.value)
                                            .heightIn(max = 512.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // CropType.SQUARE sets the frame whose contents onCrop
                                        // returns to the select button; the frame and guide colors
                                        // and widths only change how it is drawn.
                                        imageCrop.ImageCropView(
                                            modifier = Modifier.fillMaxSize(),
                                            frameColor = purple,
                                            frameStrokeWidth = 1.dp,
                                            guideStrokeWidth = 5.dp,
                                            autoZoom = true,
                                            cropType = CropType.SQUARE,
                                            edgeType = EdgeType.CIRCULAR)
                                    }

                                    // Gap below the crop view, only present when a bitmap exists.
                                    Spacer(modifier = Modifier.height(16.dp))

                                }

                            } ?: run {
                                Text(
                                    text = "No image provided",
                                    color = White
                                )
                            }

                            // Takes the leftover height so the column's content stays at the top
                            // of the screen.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                        // SpaceEvenly spreads the two buttons across the width, with 35.dp padding
                        // around the whole row.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.BottomCenter)
                                .padding(35.dp),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top

                        ) {
                            // Cancel reports RESULT_CANCELED and closes without cropping or saving
                            // anything.
                            Button(
                                onClick = {
                                    setResult(RESULT_CANCELED)
                                    finish()
                                },
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Transparent
                                ),


                                content = {

                                    Text(stringResource(R.string.cancel_button), color = White)

                                }

                            )

                            // Select crops the current frame, runs face detection on the crop and
                            // then saves and navigates or explains the rejection, depending on
                            // what the callback reports.
                            Button(
                                onClick = {
                                    // Without an image (no "imageUri" extra) there is nothing to crop.
                                    croppedImage = if (::imageCrop.isInitialized) imageCrop.onCrop() else null

                                    croppedImage?.also {

                                        // Branch order decides which message the user sees. Only
                                        // one face that is facing forward (hasFrontalFace) and not small
                                        // (hasSmallFace) is accepted. A single face that is both
                                        // small and not facing forward gets the small-face message,
                                        // because the size check comes first. Zero faces falls
                                        // through to the final else and gets the no-face message.
                                        FaceDetectManager.getFaceNumbers(it) { numberOfFacesDetected, hasSmallFace, hasFrontalFace ->

                                            if (numberOfFacesDetected == 1 &&
                                                hasFrontalFace &&
                                                !hasSmallFace) {
                                                // 只有一个人面向前方并且检测通过，保存图片后跳转
                                                val imagePath = ImageManager.getInstance(this@CropActivity).saveImage(it)
                                                // When saveImage returns null, no result is set,
                                                // nothing is launched and the activity stays open.
                                                if (imagePath != null)
                                                {
                                                    // RESULT_OK tells the caller the crop succeeded, so it
                                                    // does not reopen the picker as it does on a cancel.
                                                    setResult(RESULT_OK)
                                                    // The value 1 opens FaceShapeTestActivity, 2 opens
                                                    // FacialFoldingDegreeTestActivity, and any other
                                                    // value opens HairEditorActivity; all three receive
                                                    // the saved path under the same "imagePath" key.
                                                    if (MyApplication.iSwitchTestFaceShape == 1) {

                                                        val intent = Intent(
                                                            this@CropActivity,
                                                            FaceShapeTestActivity::class.java
                                                        ).apply {
                                                            // The next activity gets the saved file path rather
                                                            // than the bitmap itself.
                                                            putExtra("imagePath", imagePath)
                                                        }
                                                        startActivity(intent)

                                                        // Finishing after startActivity removes the cropper
                                                        // from the back stack, so going back from the next
                                                        // screen skips it.
                                                        finish()
                                                    }
                                                    else if (MyApplication.iSwitchTestFaceShape == 2) {

                                                        val intent = Intent(
                                                            this@CropActivity,
                                                            FacialFoldingDegreeTestActivity::class.java
                                                        ).apply {
                                                            putExtra("imagePath", imagePath)
                                                        }
                                                        startActivity(intent)

                                                        finish()
                                                    }
                                                    else {

                                                        val intent = Intent(
                                                            this@CropActivity,
                                                            HairEditorActivity::class.java
                                                        ).apply {
                                                            putExtra("imagePath", imagePath)
                                                        }
                                                        startActivity(intent)

                                                        finish()

                                                    }
                                                }
                                            } else if (numberOfFacesDetected == 1 && hasSmallFace) {
                                                // 显示弹窗，人脸过小
                                                faceDialogMessage = getString(R.string.face_detect_check_dialog_small_face)
                                                // The message is set before the flag, so the dialog
                                                // composed on the next recomposition already has its
                                                // text.
                                                showFaceDialog = true
                                            } else if (numberOfFacesDetected == 1 && !hasFrontalFace) {
                                                // 显示弹窗，人脸不是面向前方
                                                faceDialogMessage = getString(R.string.face_detect_check_dialog_not_frontal)
                                                // Reached only by one face that is not small and not
                                                // facing forward.
                                                showFaceDialog = true
                                            } else if (numberOfFacesDetected > 1) {
                                                // 显示弹窗，检测到多个人脸
                                                faceDialogMessage = getString(R.string.face_detect_check_dialog_multi_face)
                                                // Any count above one lands here, whatever the size
                                                // or direction flags say.
                                                showFaceDialog = true
                                            } else {
                                                // 显示弹窗，没有检测到人脸
                                                faceDialogMessage = getString(R.string.face_detect_check_dialog_no_face)
                                                // Covers zero faces and any other count the earlier
                                                // branches did not take.
                                                showFaceDialog = true
                                            }
                                        }
                                    }

                                },
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Transparent
                                ),

                                content = {

                                    Text(stringResource(R.string.select_photo_button), color = White)

                                }
                            )
                        }

                        // The dialog is only in the composition while the flag is true; the only
                        // place that clears it is finishing the activity.
                        if (showFaceDialog) {

                            // Dismissing cancels the whole screen instead of going back to the
                            // crop frame, so the caller sees the same RESULT_CANCELED as the
                            // cancel button.
                            CheckFaceDialog(context, faceDialogMessage,showFaceDialog, onDismiss = {
                                setResult(RESULT_CANCELED) // 设置取消结果
                                finish() // 关闭当前页面
                            })

                        }

                    }
                }
            }
        }

        /**
         * Decodes the full image on the calling thread, here during composition; errors opening or
         * decoding the uri are not caught here and reach the caller.
         */
        private fun loadBitmapFromUri(uri: Uri): Bitmap {
                return MediaStore.Images.Media.getBitmap(contentResolver, uri)
        }
    }
