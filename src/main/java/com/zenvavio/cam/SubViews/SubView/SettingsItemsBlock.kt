/*
 * Lays out the settings rows as a composable extension on LazyItemScope, where each row is a
 * SettingsButton with an id string, a localized label and a click lambda. The rows either write to
 * the MutableState flags passed in or call helpers that open pages, clear the cache or send
 * feedback. The caller owns these flags and reads them to show its dialogs.
 */
package com.zenvavio.cam.SubViews.SubView

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.zenvavio.cam.R
import kotlin.jvm.internal.Ref

class SettingsItemsBlock(
    private val showDeleteDialog: MutableState<Boolean>,
    private val context: Context,
    private val images: List<String>,
    private val showImageList: MutableState<Boolean>,
    private val noImagesAlert: MutableState<Boolean>,
    private val email: Ref.ObjectRef<String>
) {

    /**
     * The operator invoke lets code inside a LazyItemScope run the whole block by calling it like
     * a function.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        SettingsButton("zhuxiao", stringResource(R.string.home_settings_zhu_xiao_user), { showDeleteDialog.value = true })
        SettingsButton("personal", stringResource(R.string.home_settings_personal_form), { openPersonalPage(context) })
        SettingsButton("thirdlibray", stringResource(R.string.home_settings_third_part_libray), { openThiredLibPage(context) })
        SettingsButton("privacy", stringResource(R.string.home_settings_privacy_policy), { openPrivacyPolicy(context) })
        SettingsButton("agreement", stringResource(R.string.home_settings_service_agreements), { openServiceAgreements(context) })
        // Red marks the destructive row. clearCache gets the image paths plus two setters for
        // showImageList and noImagesAlert, so it decides which of those flags to change.
        SettingsButton("trash", stringResource(R.string.home_settings_clear_taked_photos), {
            clearCache(images, { showImageList.value = it }, { noImagesAlert.value = it })
        }, Color.Red)
        SettingsButton("feedback", stringResource(R.string.home_settings_feedback), {
            // email.element is read only when the row is tapped, so a value stored into the Ref
            // after the block is built is still used.
            sendFeedback(context, email.element)
        })
    }
}
