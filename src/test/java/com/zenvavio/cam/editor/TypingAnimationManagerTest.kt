/*
 * Checks that giving TypingAnimationManager a new text mid-animation restarts typing from the
 * first character of that text. The paused main looper's clock is advanced by hand, so the step
 * count is exact.
 */
package com.zenvavio.cam.editor

import android.os.Looper
import com.zenvavio.cam.Utils.help.TypingAnimationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TypingAnimationManagerTest {
    @Test
    fun newTextRestartsTypingAtOneCharacterPerStep() {
        // 300 characters over 15 s: one every 50 ms.
        val manager = TypingAnimationManager("a".repeat(300))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        manager.updateText("b".repeat(300))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // 500 ms at 50 ms per step gives ten 'b's. Carrying on from the four steps typed in the
        // first 200 ms would give fourteen characters.
        assertEquals("b".repeat(10), manager.currentText.value)
    }
}
