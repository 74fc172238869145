/*
 * Compose color constants; the 80 shades make Theme.kt's dark scheme and the 40 shades its light
 * scheme.
 */
package com.zenvavio.cam.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

val orange = Color(0xFFFF9800)
val purple = Color(0xFF7B3FE4)
// purple and Purple would both compile to getPurple()
@get:JvmName("getPurpleDeep")
val Purple = Color(0xFF6200EE)
val colorProjects = Color(0xFF2A2A3C)
