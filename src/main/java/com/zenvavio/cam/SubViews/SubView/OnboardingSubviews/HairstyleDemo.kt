package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

// Data class for demo item
data class HairstyleDemo(
    val id: String,
    val imageName: String,
    val smallImage1: String,
    val smallImage2: String,
    val smallImage3: String,
    val author: String
)
