/*
 * Immutable value holder whose equality compares id, imageName and author together.
 */
package com.zenvavio.cam.Utils.help

data class HairstylePoseItem(
    val id: String,
    val imageName: String,
    val author: String
)
