package com.zenvavio.cam.Utils.help

/**
 * One hairstyle of the editor's list, built from the JSON keys id, download_url, download_url0..2,
 * author and iteminfo. Built with info = ..., read as itemInfo.
 */
class Hairstyle(
    val id: Int,
    val downloadUrl: String,
    val downloadUrl0: String,
    val downloadUrl1: String,
    val downloadUrl2: String,
    val author: String,
    info: String
) {
    val itemInfo: String = info
}
