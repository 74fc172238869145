/*
 * Shows a full-screen black backdrop with a consent dialog whose body text contains two tappable
 * document links. Tapping a link opens its address with an ACTION_VIEW intent. The two buttons
 * pass the user's choice back through the accept and decline callbacks. The screen keeps no state
 * of its own, so the caller decides what happens after either choice and when to stop showing it.
 */
package com.zenvavio.cam.PrivacyDialog

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

@Composable
fun PrivacyScreen(onPrivacyAccepted: () -> Unit, onPrivacyDeclined: () -> Unit) {
    val context = LocalContext.current

    // The text alternates plain runs with two tagged spans, and each push/pop pair limits one
    // annotation to the bracketed title appended inside it.
    val annotatedString = buildAnnotatedString {
        append("欢迎您使用发型酷酷！我们非常重视保护您的个人信息和隐私安全。在您使用我们的产品和服务前，请您务必仔细阅读并充分了解发型酷酷")

        // The tag tells onClick which link was hit, and the annotation value is the address it
        // opens.
        pushStringAnnotation(tag = "privacy_policy", annotation = "https://docs.example/privacy-policy")
        withStyle(style = SpanStyle(color = Color(0xFF800080), fontWeight = FontWeight.Bold)) {
            append("《隐私政策》")
        }
        // Without this pop, the following "和" would also carry the privacy tag, and tapping it
        // would open that link.
        pop()

        append("和")

        pushStringAnnotation(tag = "service_agreement", annotation = "https://docs.example/service-agreement")
        withStyle(style = SpanStyle(color = Color(0xFF800080), fontWeight = FontWeight.Bold)) {
            append("《服务协议》")
        }
        pop()
        // This sentence quotes the confirm button label, so both texts must change together.
        append("。点击“同意并继续”意味着您已阅读完毕并自愿遵守相关协议内容。")
    }

    // The black full-size box hides whatever the caller drew behind this screen while the dialog
    // is up.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black), // Make it fullscreen
        contentAlignment = Alignment.TopStart // Align dialog to top
    ) {
        // The empty onDismissRequest ignores back presses and outside taps, so the two buttons are
        // the only way out.
        AlertDialog(
            onDismissRequest = {}, // Not dismissible by tapping outside
            confirmButton = {
                Button(
                    onClick = onPrivacyAccepted,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF800080),
                        contentColor = Color.White // White text
                    )
                ) {
                    // This label is the one the body text tells the user to tap.
                    Text("同意并继续")
                }
            },
            dismissButton = {
                Button(
                    onClick = onPrivacyDeclined,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF7D90A9),
                        contentColor = Color.White
                    )
                ) {
                    Text("不同意")
                }
            },
            title = { Text("用户协议和隐私政策") },
            text = {
                ClickableText(
                    text = annotatedString,
                    style = MaterialTheme.typography.bodyMedium.copy(color = Color.DarkGray, lineHeight = 32.sp),
                    onClick = { offset ->
                        annotatedString.getStringAnnotations(offset, offset)
                            .firstOrNull()?.let { annotation ->
                                when (annotation.tag) {
                                    "privacy_policy" -> {
                                        // This runs only when the tapped offset lies inside a
                                        // tagged range, such as a character of 《隐私政策》. A tap on
                                        // plain text returns an empty list, so nothing happens.
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(annotation.item))
                                        context.startActivity(intent)
                                    }
                                    "service_agreement" -> {
                                        // The service agreement link is opened the same way, using
                                        // its own address.
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(annotation.item))
                                        context.startActivity(intent)
                                    }
                                }
                            }
                    }
                )
            }
        )
    }
}
