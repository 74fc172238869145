/*
 * Sets up process-wide state at startup: stores the application context, initializes SharedSqlite
 * before any read, stores a trial or fixed value under "isAppStoreCheck", styles the permission
 * helper's settings dialog, and loads three native libraries.
 */
package com.zenvavio.cam

import android.app.Application
import android.content.Context
import android.view.Gravity

import com.zenvavio.cam.login.util.SharedSqlite
import com.zenvavio.cam.login.util.easypermission.EasyPermissionHelper
import com.zenvavio.cam.login.util.easypermission.bean.EasyAppSettingDialogStyle

class MyApplication : Application() {
    companion object {
        @JvmField var isTry = false   //是否试用版
        @JvmField var iAppstoreDay = 0    //试用天数
        var iSwitchTestFaceShape = 0   //测试面容效果
        lateinit var appContext: Context
    }
    override fun onCreate() {
        super.onCreate()

        appContext = applicationContext

        SharedSqlite.initialize(appContext)

        // isTry starts false, so this branch runs only if it was set before onCreate. "isFirst"
        // defaults to true, so the 3-day value is stored on first launch only.
        if(isTry) {
            iAppstoreDay = 3
            if (SharedSqlite.getInstance().getBooleanValue("isFirst", true) == true) {
                SharedSqlite.getInstance().addValue("isFirst", false)
                SharedSqlite.getInstance().addValue("isAppStoreCheck", iAppstoreDay)
            }
        }
        else{
            // Rewritten on every non-trial launch, so this key holds a String here but an Int in
            // the trial branch.
            SharedSqlite.getInstance().addValue("isAppStoreCheck", "2025-02-21 00:00:00")
            iAppstoreDay = 1
        }

        EasyPermissionHelper.getInstance().init(this)

        EasyPermissionHelper.getInstance().setDialogStyle(
            EasyAppSettingDialogStyle(EasyAppSettingDialogStyle.DialogStyle.STYLE_CUSTOM)
                .setTitleGravity(Gravity.CENTER)
                .setTitleSize(17)
                .setTitleColor("#333333")
                .setMessageSize(14)
                .setMessageColor("#666666")
                .setButtonTextSize(14)
                .setButtonThemeColor("#FF0000")
                .setCancelText("取消")
                .setConfirmText("去打开"))

        // A missing library throws UnsatisfiedLinkError, which stops startup.
        System.loadLibrary("filament-jni")
        System.loadLibrary("gltfio-jni")
        System.loadLibrary("filament-utils-jni")
    }
}
