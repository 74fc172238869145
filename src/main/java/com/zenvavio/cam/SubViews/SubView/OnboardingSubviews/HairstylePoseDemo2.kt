package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

/**
 * Same shape as HairstyleDemo, minus the three small images.
 */
data class HairstylePoseDemo2(
    val id: String,
    val imageName: String,
    val author: String
)
