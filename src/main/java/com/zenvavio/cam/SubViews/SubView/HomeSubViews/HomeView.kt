/*
 * Builds the app's home screen in Jetpack Compose: a top bar that opens the premium and account
 * screens, a sideways-scrolling row of feature buttons, a large hairstyle button, an East/West
 * selector and a list whose rows LanguageRegionManager adds. Three of the buttons share one image
 * flow: the system picker runs through galleryLauncher, a picked image goes to CropActivity
 * through cropActivityLauncher, and a cancelled crop reopens the picker. The chosen region is held
 * in isEastRegion, which drives the selector and is passed to the remembered LanguageRegionManager
 * on every change. On composition the screen also asks once for storage permission and, while the
 * first-launch flag reads YES or is missing, shows HairPullingAnimationDialog.
 */
package com.zenvavio.cam.SubViews.SubView.HomeSubViews

import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.FaceRetouchingNatural
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.navigation.NavController
import com.zenvavio.cam.Activity.AccountActivity
import com.zenvavio.cam.Activity.CropActivity
import com.zenvavio.cam.Activity.HairEditorActivity
import com.zenvavio.cam.Activity.PremiumActivity
import com.zenvavio.cam.Activity.ThreeDAlbumActivity
import com.zenvavio.cam.Manager.LanguageRegionManager.LanguageRegionManager
import com.zenvavio.cam.MyApplication
import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.HairPullingAnimationDialog
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import com.zenvavio.cam.login.util.PermissionUtils
import java.io.File

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeView(navController: NavController) {
    val context = LocalContext.current
    val activity = context as? Activity
    // Remembered so the feature button row keeps its sideways scroll position across
    // recompositions.
    val scrollState = rememberScrollState()

    val interactionSource = remember { MutableInteractionSource() }

    // 专门用于导航的状态变量
    val showPremiumView = remember { mutableStateOf(false) }
    val selectedImageUri = remember { mutableStateOf<String?>(null) }
    val navigateToHairEditor = remember { mutableStateOf(false) }
    // Seeded once from the device continent: "Asia" starts the selector on East (index 0), any
    // other value or null starts it on West (index 1). After that only the selector changes it.
    val isEastRegion =
        remember { mutableStateOf(UserCurrentInformation.continentForIsWestEast() == "Asia") }
    // Built once with the starting region only; later changes reach it through updateRegion in the
    // selector callback, not by rebuilding it.
    val languageRegionManager = remember { LanguageRegionManager(context, isEastRegion.value) }
    var showAnimation by remember { mutableStateOf(false) }

    // Define the gradient brush
    val gradientBrush = Brush.linearGradient(
        colors = listOf(Color(0xFF6A0DAD), Color(0xFFFF7F50)),
        start = Offset(0f, 0f),
        end = Offset(200f, 0f)
    )
    val file = File(context.cacheDir, "temp_image.jpg")
    val uri = FileProvider.getUriForFile(
        context, "${context.packageName}.fileprovider", file
    )
    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { isSuccess ->
        if (isSuccess) {
            val intent = Intent(context, CropActivity::class.java).apply {
                putExtra("imageUri", uri.toString())
            }
            context.startActivity(intent)
        }
    }
    // Declared before galleryLauncher because the picker callback must refer to it, but assigned
    // only after, since its own callback needs galleryLauncher. This works because both callbacks
    // run on a later activity result, by which time the assignment in this composition has already
    // run.
    lateinit var cropActivityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    // Starts the system image picker for the face shape, folding degree and hairstyle buttons.
    // Only a RESULT_OK result moves on to cropping, so backing out of the picker ends the flow.
    val galleryLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // A successful result with no data URI is dropped without opening the crop screen.
            val imageUri: Uri? = result.data?.data
            imageUri?.let {
                val intent = Intent(context, CropActivity::class.java).apply {
                    putExtra("imageUri", imageUri.toString())
                }
                // Started through the launcher instead of startActivity so that the crop screen's
                // result returns to the callback below, which needs it to notice a cancel.
                cropActivityLauncher.launch(intent)
            }
        }
    }
    // 裁剪取消时重新打开相册
    cropActivityLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_CANCELED) {
            // Reopens the same picker, so a cancelled crop loops back to choosing a photo. The
            // loop ends only when the user crops or leaves the picker. Any result code other than
            // RESULT_CANCELED is ignored here.
            val intent = Intent(Intent.ACTION_PICK).apply { type = "image/*" }
            galleryLauncher.launch(intent)
        }
    }
    // 请求权限
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once when the screen first enters composition and not on
        // recompositions. Both callbacks are empty, so granting or denying has no effect on this
        // screen.
        PermissionUtils().requestStoragePermission(context, object : PermissionUtils.PermissionCallback {
            override fun onPermissionGranted() {
            }

            override fun onPermissionDenied() {
            }
        })
    }

    // The top bar holds the gradient title, the premium shortcut and the account avatar, while the
    // content column receives innerPadding so it starts below that bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(context.getString(R.string.app_name),// app name
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        style = TextStyle(
                            brush = gradientBrush,
                        )
                    )
                },
                actions = {
                    Row(modifier = Modifier.padding(16.dp)) {
                        // 新建风格点击弹出 VIP 界面
                        Box(
                            Modifier
                                .padding(end = 16.dp)
                                .clickable {
                                    // Started with plain startActivity, so nothing on this screen
                                    // reacts to what the premium screen returns.
                                    val intent = Intent(context, PremiumActivity::class.java)
                                    context.startActivity(intent)
                                }) {
                            NewStyleIcon()
                        }

                        // 点击头像跳转到 AccountActivity
                        Box(
                            Modifier
                                .size(48.dp)
                                .clickable {
                                    // 点击事件，跳转到 AccountActivity
                                    val intent = Intent(context, AccountActivity::class.java)
                                    // As with the premium screen, no result is read back from
                                    // AccountActivity.
                                    context.startActivity(intent) // 启动 AccountActivity
                                }) {
                            Avatar("pic_head")
                        }
                    }
                })
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier.padding(innerPadding)
            ) {
                // The five feature buttons sit in one row, which scrolls sideways via scrollState
                // when they do not fit the width. Only the first two start the picker flow; the
                // editor and album buttons open their activities directly, and favorites navigates
                // to the "favorites" route in navController.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(scrollState)
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // This button, the next one and the large hairstyle button all enter the same
                    // gallery-then-crop flow; each first picks the screen a successful crop opens.
                    CustomSelectButton(
                        text = stringResource(id = R.string.home_face_shape),
                        icon = Icons.Outlined.Person,
                        onClick = {
                            MyApplication.iSwitchTestFaceShape = 1
                            val intent = Intent(Intent.ACTION_PICK).apply { type = "image/*" }
                            galleryLauncher.launch(intent)
                        })
                    // 镜子按钮
                    CustomSelectButton(
                        text = stringResource(id = R.string.home_facial_folding_degree),
                        icon = Icons.Outlined.FaceRetouchingNatural,
                        onClick = {
                            MyApplication.iSwitchTestFaceShape = 2
                            val intent = Intent(Intent.ACTION_PICK).apply { type = "image/*" }
                            galleryLauncher.launch(intent)
                        })
                    // 编辑按钮
                    CustomSelectButton(
                        text = stringResource(id = R.string.home_editor),
                        icon = Icons.Outlined.Edit,
                        onClick = {
                            val intent = Intent(context, HairEditorActivity::class.java)
                            context.startActivity(intent)
                        })
                    // 相册按钮
                    CustomSelectButton(
                        text = stringResource(id = R.string.home_album),
                        icon = Icons.Outlined.Group,
                        onClick = {
                            val intent = Intent(context, ThreeDAlbumActivity::class.java)
                            context.startActivity(intent)
                        })
                    // 收藏按钮
                    CustomSelectButton(
                        text = stringResource(id = R.string.home_favorites),
                        icon = Icons.Outlined.Star,
                        onClick = {
                            navController.navigate("favorites")
                        })
                }
                // 换发型大按钮
                Button(
                    onClick = {
                        MyApplication.iSwitchTestFaceShape = 0
                        val intent = Intent(Intent.ACTION_PICK).apply { type = "image/*" }
                        galleryLauncher.launch(intent)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(130.dp)
                        .padding(horizontal = 10.dp) // 外部间距
                        .background(Color.Transparent, RoundedCornerShape(5.dp)) // 设置背景颜色
                        .border(
                            BorderStroke(2.dp, Color.Gray.copy(alpha = 0.5f)), RoundedCornerShape(15.dp)
                        ) // 设置灰色边框
                        .indication(interactionSource, LocalIndication.current), // 添加悬浮效果
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent // 使用透明背景
                    )
                ) {

                    // Button content is this single label; the transparent container plus the
                    // half-transparent gray border keep the screen background visible behind it.
                    Text(
                        stringResource(id = R.string.home_editor_hairstyles),
                        color = Color.White,
                        fontSize = 22.sp
                    )
                }

                // Separates the hairstyle button from the region header below it.
                Spacer(modifier = Modifier.height(24.dp))
                // 底部发型部分
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Kept to one line with an ellipsis so a long translated heading cannot push
                    // the selector onto a new line or out of the row.
                    Text(
                        text = stringResource(R.string.global_hairstyles),
                        color = Color.White,
                        fontSize = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                    // The Text is measured first, and the leftover width is then split by weight 1
                    // to 5. For example, 300dp left over gives this spacer 50dp and the selector
                    // 250dp.
                    Spacer(modifier = Modifier.weight(1f))
                    // 使用自定义单选按钮组件
                    RadioButtonView(
                        options = listOf(
                            stringResource(R.string.home_east),
                            stringResource(R.string.home_west)
                        ),
                        selectedIndex = if (isEastRegion.value) 0 else 1,
                        onOptionSelected = { index ->
                            val isEast = index == 0
                            isEastRegion.value = isEast
                            languageRegionManager.updateRegion(isEast)
                        },
                        modifier = Modifier
                            .weight(5f)
                            .padding(start = 0.dp)
                    )
                }
                // 底部 Spacer
                Spacer(modifier = Modifier.height(15.dp))

                // 控件列表
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    content = {
                        languageRegionManager.languageItems(this, navController)
                    })
            }
        },
    )

    if (selectedImageUri.value != null) {
        navigateToHairEditor.value = true
        navController.navigate("hair_editor")
    }

    // A null flag counts as "YES", so the dialog also shows when no value has been stored yet.
    if ((UserCurrentInformation.getFirstLaunchFaceShape(context) ?: "YES") == "YES") {
        showAnimation = true
        // The remembered state takes showAnimation only the first time this branch is composed.
        // Later recompositions keep whatever value the dialog writes into it, so a dismissal by
        // the dialog is not reset to true.
        val state = remember { mutableStateOf(showAnimation) }
        HairPullingAnimationDialog(isPresented = state)
    }
}

@Composable
fun NewStyleIcon() {
    // Three layers stack in the centered Box: a 48dp circle filled with a half-transparent tint, a
    // 2dp ring of the same hue at full opacity, and a white plus on top. Both circles share the
    // Box's 48dp size, so the ring lines up exactly with the fill's edge.
    Box(
        modifier = Modifier.size(48.dp), contentAlignment = Alignment.Center
    ) {
        // 背景圆形
        Box(
            modifier = Modifier.size(48.dp)
                .background(
                    Color(0x80A04FC9), // 底色
                    shape = CircleShape
                )
        )

        // 圆形边框
        Box(
            modifier = Modifier.size(48.dp)
                .border(
                    2.dp, Color(0xFFA04FC9),
                    shape = CircleShape
                )
        )

        // Drawn at 18dp in the middle of the 48dp circle, leaving a margin of 15dp on each side.
        // Its content description is the only label for screen readers, because the clickable Box
        // in the top bar wraps it with no text.
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "New Style",
            modifier = Modifier.size(18.dp),
            tint = Color.White
        )
    }
}
