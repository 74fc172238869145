package com.zenvavio.cam.PrivacyDialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

// 同意按钮的文字
internal val privacyScreenAgreeButtonContent: @Composable RowScope.() -> Unit = {
    // Text Composable
    Text(
        text = "同意并继续"
    )
}

// 不同意按钮的文字
internal val privacyScreenDisagreeButtonContent: @Composable RowScope.() -> Unit = {
    // Text Composable
    Text(
        text = "不同意"
    )
}

// 页面标题
internal val privacyScreenTitle: @Composable () -> Unit = {
    // Text Composable
    Text(
        text = "温馨提示",
        modifier = Modifier
            .fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.headlineSmall.copy(color = Color.Black)
    )
}
