/*
 * Holds Compose-observable state for a hair-editing screen and drives conversions through the
 * shared HairstyleConverter instance. Choosing a hairstyle shows the loading popup, converts the
 * user's photo into a list of frames, then reveals the animation player, the download icon and the
 * menu. Choosing a pose needs those frames first, because it converts the third frame and appends
 * the resulting frames. A one-time review prompt is tracked by a flag persisted in
 * SharedPreferences.
 */
package com.zenvavio.cam.Model.HairEditorViewModel

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.ViewModel
import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.Hairstyle
import com.zenvavio.cam.Utils.help.HairstylePoseItem
import com.zenvavio.cam.WrapHair.HairstyleConverter

class HairEditorViewModel(private val context: Context,userImage: Bitmap?) : ViewModel() {

    var showDownloadIcon by mutableStateOf(false)

    var selectedCategory by mutableStateOf("en_latest_lady_hairstyles.json")
    var hairstyles by mutableStateOf(listOf<Hairstyle>())
    var selectedHairstyleID by mutableStateOf<Int?>(null)
    var selectedImage by mutableStateOf<Bitmap?>(null)
    var userImage by mutableStateOf<Bitmap?>(userImage)
    var hairstyleImages by mutableStateOf<List<Bitmap>>(listOf())
    var isLoading by mutableStateOf(false)
    var isLoadingPose by mutableStateOf(false)
    var loadingMessage by mutableStateOf("")
    var showMenu by mutableStateOf(false)
    var isConversionCompleted by mutableStateOf(false)
    var showAnimationPlayer by mutableStateOf(false)
    var pauseAnimation by mutableStateOf(false)
    var showStartReview by mutableStateOf(false)
    var showSubscriptionView by mutableStateOf(false)
    var isLoadingGenerateVideo by mutableStateOf(false)

    var showToast by mutableStateOf(false)
    var toastMessage by mutableStateOf("")

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    /**
     * A single editor is reused for every write, and each write goes through apply().
     */
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()

    var menuPosition by mutableStateOf(Offset(0f, 0f))

    /**
     * Each entry pairs an id and a GIF asset name with a label resolved from resources when the
     * view model is built.
     */
    var poseStyles = listOf(
        HairstylePoseItem("1", "dongzuo_1.gif", context.getString(R.string.pose_list_shake)),
        HairstylePoseItem("2", "yaotou_left_nan.gif", context.getString(R.string.pose_list_left)),
        HairstylePoseItem("3", "dachiyijing_nv.gif", context.getString(R.string.pose_list_up)),
        HairstylePoseItem("4", "yaotou_right_nan.gif", context.getString(R.string.pose_list_right))
    )

    /**
     * Read from preferences on every access, so the value survives restarts and is never cached
     * here.
     */
    var hasLaunchedReviewFirst: Boolean
            get() = sharedPreferences.getBoolean("hasLaunchedReviewFirst", false)
            set(newValue) {
                editor.putBoolean("hasLaunchedReviewFirst", newValue)
                editor.apply() // 使用 apply() 异步提交更改
            }

    /**
     * Pins the menu to the left edge, 100 units above the bottom; a height of 2000 gives (0,
     * 1900).
     */
    fun setMenuPositionToFixed(screenWidth: Float, screenHeight: Float) {
        menuPosition = Offset(0f, screenHeight - 100f)
    }

    fun updateDisplayedText(text: String) {
        this.loadingMessage = text
    }

    /**
     * With no frames yet this does nothing; otherwise it only hides the menu and the subscription
     * view.
     */
    fun startAnimation() {
        if (hairstyleImages.isEmpty()) return
        showMenu = false
        showSubscriptionView = false
    }

    fun toggleMenu() {
        showMenu = !showMenu
        Log.d("HairEditor", "showMenu状态: $showMenu")
    }


    fun handleSubscriptionResult(success: Boolean) {
        if (success) {
            showSubscriptionView = false
        } else {
            showToast = true
            toastMessage = "Subscription required to unlock this feature."
        }
    }

    fun showReviewPrompt() {
        // Once this runs the stored flag is true, so later calls, even after a restart, show
        // nothing.
        if (!hasLaunchedReviewFirst) {
            showStartReview = true
            hasLaunchedReviewFirst = true
        }
    }

    fun handlePoseSelection(index: Int, itemInfo: String) {
        // With fewer than three frames nothing happens and no loading popup appears; the third
        // frame is the base for every pose.
        hairstyleImages.getOrNull(2)?.let { base ->
            isLoading = true
            loadingMessage = itemInfo
            updateDisplayedText(itemInfo)
            showMenu = false
            HairstyleConverter.getInstance(context).convertPose(base, index) { images ->
                isLoading = false
                // A null result only closes the popup; on success the pose frames are appended, so
                // the earlier frames and the base at index 2 stay in place.
                images?.let {
                    hairstyleImages = hairstyleImages + it
                    showMenu = false
                    showAnimationPlayer = true
                }
            }
        }
    }

    // 处理发型选择
    fun handleHairstyleSelected(hairstyleImage: Bitmap, itemInfo: String) {
        // The message is set before isLoading: this may run on a background thread (a cached
        // hairstyle image arrives at once), and the loading popup reads the message as soon as
        // isLoading is true (an empty message makes its typing manager throw).
        loadingMessage = itemInfo
        isLoading = true
        showAnimationPlayer = false
        updateDisplayedText(itemInfo)
        showMenu = false
        userImage?.let {
            HairstyleConverter.getInstance(context)
                .convertHairstyle(it, hairstyleImage) { images ->
                    // 转换失败（null）时也要关闭加载弹窗
                    isLoading = false
                    // On success the frame list is replaced outright and playback is unpaused; on
                    // null the previous frames and flags are left as they were.
                    images?.let {
                        hairstyleImages = emptyList()
                        hairstyleImages = it
                        showAnimationPlayer = true
                        isConversionCompleted = true
                        pauseAnimation = false
                        showDownloadIcon = true
                        showMenu = true
                    }
                }
        } ?: run { isLoading = false } // no photo to convert: close the loading popup too
    }
}
