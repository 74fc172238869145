package com.zenvavio.cam.home

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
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
        com.zenvavio.cam.imageserver.HairImageServer.start()
        launchHomeAfterOnboarding()
        compose.waitUntil(5000) { compose.onAllNodesWithText("Short").fetchSemanticsNodes().isNotEmpty() }
        Thread.sleep(1500)
        compose.onNode(androidx.compose.ui.test.hasText("East") and androidx.compose.ui.test.hasClickAction() and !androidx.compose.ui.test.hasText("Eastern hairstyles")).performClick()
        Thread.sleep(1500)
        compose.waitUntil(5000) { compose.onAllNodesWithText("Short").fetchSemanticsNodes().isNotEmpty() }
        com.zenvavio.cam.imageserver.HairImageServer.stop()
    }
    @Test fun a() = run()
    @Test fun b() = run()
    @Test fun c() = run()
}
