/*
 * Font family made from the bundled lilitaone_regular font resource.
 */
package com.zenvavio.cam.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.zenvavio.cam.R

val LilitaOne = FontFamily(Font(R.font.lilitaone_regular))
