/*
 * Holds one pose demo entry as three strings: an id, an image name and an author.
 */
package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

data class HairstylePoseDemo(
    val id: String,
    val imageName: String,
    val author: String
)
