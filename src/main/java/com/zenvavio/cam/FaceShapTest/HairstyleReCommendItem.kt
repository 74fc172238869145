/*
 * Holds one recommended hairstyle; Gson maps these property names directly to the stored JSON
 * keys.
 */
package com.zenvavio.cam.FaceShapTest

data class HairstyleReCommendItem(
    val  id: String,
    val  author: String,
    val  iteminfo: String,
    val  download_url: String,
    val  download_url0: String,
    val  download_url1: String,
    val  download_url2: String
)
