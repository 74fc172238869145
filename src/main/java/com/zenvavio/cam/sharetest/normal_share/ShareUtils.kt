/*
 * Holds one pending share. init stores the activity, bean, flag and title. share writes the bitmap
 * as PNG into the cache, exposes it through FileProvider and opens a chooser, then drops the
 * activity and bean. Without a new init, a later share() finds no activity and returns silently.
 */
package com.zenvavio.cam.sharetest.normal_share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.zenvavio.cam.R
import java.io.File

/**
 * Shares a picture through the system share sheet: init(...) sets what to share, share() opens the
 * sheet. With shareApp the app's invitation text goes along with the picture.
 */
object ShareUtils {
    private var activity: Activity? = null
    private var bean: ShareBean? = null
    private var shareApp = false
    private var title: CharSequence? = null

    fun init(activity: Activity, bean: ShareBean, shareApp: Boolean, title: CharSequence?): ShareUtils {
        this.activity = activity
        this.bean = bean
        this.shareApp = shareApp
        this.title = title
        return this
    }

    fun share() {
        val activity = activity ?: return
        val bitmap = bean?.shareBitmap ?: return
        // The same path each time, so every share overwrites the last picture.
        val file = File(activity.cacheDir, "share/share.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match a FileProvider declared in the manifest whose paths cover
        // cache/share.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (shareApp) send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.qs_share_app_text))
        activity.startActivity(Intent.createChooser(send, title ?: activity.getString(R.string.qs_share_title)))
        this.activity = null
        this.bean = null
    }
}
