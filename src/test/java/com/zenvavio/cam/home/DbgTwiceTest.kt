package com.zenvavio.cam.home

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS-w360dp-h1000dp")
class DbgTwiceTest {
    @get:Rule val compose = createEmptyComposeRule()
    private fun run() {
        launchHomeAfterOnboarding()
        compose.waitUntil(5000) { compose.onAllNodesWithText("Short").fetchSemanticsNodes().isNotEmpty() }
    }
    @Test fun a() = run()
    @Test fun b() = run()
    @Test fun c() = run()
}
