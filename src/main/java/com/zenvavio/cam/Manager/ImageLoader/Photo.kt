package com.zenvavio.cam.Manager.ImageLoader

/**
 * One entry of the HairstyleJsonFiles lists (Gson maps the property names to the JSON keys).
 */
data class Photo(
    val id: String,
    val author: String,
    val iteminfo: String,
    val download_url: String,
    val download_url0: String,
    val download_url1: String,
    val download_url2: String
)
