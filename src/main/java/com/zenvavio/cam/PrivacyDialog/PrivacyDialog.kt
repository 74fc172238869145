/*
 * Shows a consent dialog that stays up until the user agrees, disagrees or dismisses it, then
 * reports the choice through a Listener. ShowDialog keeps a remembered visibility flag. Each exit
 * path sets the flag to false before calling the listener, so the next recomposition returns early
 * and the dialog stays gone. The body is an annotated string in which two styled spans carry a tag
 * and a URL. A tap is mapped back to its span's tag and forwards that URL to openWebView, leaving
 * the dialog open. With a null listener the dialog still closes, but nothing is notified.
 */
package com.zenvavio.cam.PrivacyDialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

// 预览
@Preview(showBackground = true)
@Composable 
private fun PrivacyDialogPreview(): Unit {
    // The preview listener only prints, so interacting with the preview writes to the console
    // instead of navigating.
    PrivacyDialog.ShowDialog(object : PrivacyDialog.Listener {
        override fun dialogExit() {
            println("用户选择了不同意隐私协议")
        }

        override fun dialogNext() {
            println("用户同意隐私协议，进入下一步")
        }

        override fun openWebView(url: String) {
            println("打开链接：$url")
        }
    })
}

/**
 * Each link label is paired with a tag and a URL. The tag identifies which span was tapped, and
 * the URL is the value openWebView receives.
 */
object PrivacyDialog {
    private const val PRIVACY_POLICY = "\u300a\u9690\u79c1\u653f\u7b56\u300b"
    private const val SERVICE_AGREEMENT = "\u300a\u670d\u52a1\u534f\u8bae\u300b"
    private const val PRIVACY_POLICY_URL = "https://policy.example/privacy"
    private const val SERVICE_AGREEMENT_URL = "https://policy.example/agreement"
    /**
     * These tags must match the when branches in the click handler. A span whose tag matches
     * neither branch would be ignored on tap.
     */
    private const val TAG_PRIVACY_POLICY = "privacy_policy"
    private const val TAG_SERVICE_AGREEMENT = "service_agreement"

    @Composable
    fun ShowDialog(listener: Listener?) {
        // remember keeps the flag across recompositions but not after ShowDialog leaves
        // composition, so a fresh call shows the dialog again.
        val showDialog = remember { mutableStateOf(true) }
        // Returning before emitting anything is what removes the AlertDialog once any button or
        // dismissal has cleared the flag.
        if (!showDialog.value) return

        // 解析富文本
        val spanAnnotated = buildAnnotatedString {
            append("\u6b22\u8fce\u60a8\u4f7f\u7528\u53d1\u578b\u9177\u9177\uff01\u6211\u4eec\u975e\u5e38\u91cd\u89c6\u4fdd\u62a4\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u548c\u9690\u79c1\u5b89\u5168\u3002\u5728\u60a8\u4f7f\u7528\u6211\u4eec\u7684\u4ea7\u54c1\u548c\u670d\u52a1\u524d\uff0c\u8bf7\u60a8\u52a1\u5fc5\u4ed4\u7ec6\u9605\u8bfb\u5e76\u5145\u5206\u4e86\u89e3\u53d1\u578b\u9177\u9177")

            // 处理隐私政策
            pushStringAnnotation(tag = TAG_PRIVACY_POLICY, annotation = PRIVACY_POLICY_URL)
            // withStyle ends its own style span, but the string annotation pushed above stays open
            // until the explicit pop.
            withStyle(style = SpanStyle(color = Color(0xFF800080), fontWeight = FontWeight.Bold)) {
                append(PRIVACY_POLICY)
            }
            // Without this pop, the following text would also carry the annotation and become
            // clickable. For example, if the label spans offsets 10 to 15, a tap at 12 finds the
            // annotation and a tap at 16 finds none.
            pop()

            append("\u548c")

            // 处理服务协议
            pushStringAnnotation(tag = TAG_SERVICE_AGREEMENT, annotation = SERVICE_AGREEMENT_URL)
            withStyle(style = SpanStyle(color = Color(0xFF800080), fontWeight = FontWeight.Bold)) {
                append(SERVICE_AGREEMENT)
            }
            pop()

            // Text after the last pop has no annotation, so a tap there gets an empty list,
            // firstOrNull yields null and nothing happens.
            append("\u3002\u70b9\u51fb\u201c\u540c\u610f\u5e76\u7ee7\u7eed\u201d\u610f\u5473\u7740\u60a8\u5df2\u9605\u8bfb\u5b8c\u6bd5\u5e76\u81ea\u613f\u9075\u5b88\u76f8\u5173\u534f\u8bae\u5185\u5bb9\u3002")
        }

        // AlertDialog is shown in its own dialog window, so this transparent full-size Box and
        // Column only host it and do not position it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A dismiss request, such as a back press or an outside tap, is handled exactly
                // like the disagree button: hide, then dialogExit.
                AlertDialog(
                    onDismissRequest = {
                        showDialog.value = false
                        listener?.dialogExit()
                    },
                    confirmButton = {
                        Button(
                            onClick = {
                                showDialog.value = false
                                listener?.dialogNext()
                            },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF800080),
                                contentColor = Color.White // 文本颜色
                            )
                        ) {
                            Text("\u540c\u610f\u5e76\u7ee7\u7eed", color = Color.White, style = MaterialTheme.typography.displaySmall)
                        }
                    },
                    dismissButton = {
                        Button(
                            onClick = {
                                showDialog.value = false
                                listener?.dialogExit()
                            },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF7D90A9),
                                contentColor = Color.White // 文本颜色
                            )
                        ) {
                            Text("\u4e0d\u540c\u610f\u5e76\u9000\u51fa", color = Color.White, style = MaterialTheme.typography.displaySmall)
                        }
                    },
                    title = {
                        Text("\u9690\u79c1\u653f\u7b56")
                    },
                    text = {
                        ClickableText(
                            text = spanAnnotated,
                            style = MaterialTheme.typography.displaySmall.copy(color = Color.Black, lineHeight = 36.sp),
                            onClick = { offset ->
                                spanAnnotated.getStringAnnotations(offset, offset).firstOrNull()?.let { annotation ->
                                    when (annotation.tag) {
                                        // Both branches make the same call with the annotation's
                                        // URL; the separate tags only tell the two spans apart.
                                        TAG_PRIVACY_POLICY -> {
                                            listener?.openWebView(annotation.item)
                                        }

                                        TAG_SERVICE_AGREEMENT -> {
                                            listener?.openWebView(annotation.item)
                                        }
                                    }
                                }
                            },
                        )
                    },
                    containerColor = Color.White
                )
            }
        }
    }

    /**
     * dialogNext follows agreement, and dialogExit follows disagreement or dismissal. openWebView
     * can fire any number of times while the dialog stays visible.
     */
    interface Listener {
        fun dialogNext()
        fun openWebView(url: String)

        fun dialogExit()
    }
}
