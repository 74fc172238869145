package com.zenvavio.cam.Manager.ImageLoader

/**
 * Data class, so equality and hashing depend only on download_url.
 */
data class Photo(
    val download_url: String
)
