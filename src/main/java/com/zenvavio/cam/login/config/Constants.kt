/*
 * Holds preference key names and two file paths under public external storage folders; the paths
 * are built once, on first use of the object.
 */
package com.zenvavio.cam.login.config

import android.os.Environment

import java.io.File

object Constants {

    /**
     * These are key strings, not values, so their text must stay fixed or stored entries can no
     * longer be read.
     */
    const val REGISTER_USER_NAME = "LocalUserName"
    const val REGISTER_USER_PASSWORD = "LocalUserPassWord"
    const val REGISTER_USER_LOGIN = "UserNameFlag"



    ///  *******************   头发下载地址的配置
    const val TODownload3dName = "main.8.com.wonderivers.beautyhair.obb"

    @JvmField
    val finalDownloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator + TODownload3dName

    @JvmField
    val APP_FILE_GLOBLE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath + File.separator + "faxing-kuku" // 应用文件目录



    /**
     * This is the key under which a photo path is stored, not a path itself.
     */
    const val TAKE_PHOTO_GLOBLE_PATH = "CurrentTakePhotoPathKey" // 记录当前的拍照临时存储的图片路径的存储位置
}
