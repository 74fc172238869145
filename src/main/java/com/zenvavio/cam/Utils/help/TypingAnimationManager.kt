/*
 * Reveals a text one character at a time into observable state, pacing the whole text over about
 * 15 seconds. It signals two moments through optional callbacks: when the start button should
 * appear, and one second after typing ends. Typing starts at construction and restarts from empty
 * on updateText, and each restart cancels the previous job so only one loop writes at a time.
 */
package com.zenvavio.cam.Utils.help

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TypingAnimationManager(private var fullText: String) : ViewModel() {
    var currentText: MutableState<String> = mutableStateOf("")

    /**
     * Computed once from the constructor text: 15000 ms divided by its length, so 300 characters
     * give 50 ms each. updateText does not recompute it.
     */
    private val typingDelay: Long = (15000 / fullText.length).toLong()
    private var charIndex = 0
    private var typingJob: Job? = null

    var showStartButton: MutableState<Boolean> = mutableStateOf(false)
    // 回调用于通知开始按钮显示的时间点
    var onShowStartButton: (() -> Unit)? = null

    var onComplete: (() -> Unit)? = null

    init {
        startTypingAnimation()
    }

    fun startTypingAnimation() {
        charIndex = 0
        currentText.value = ""
        showStartButton.value = false
        // 重新开始前停止上一轮打字
        typingJob?.cancel()
        typingJob = viewModelScope.launch(Dispatchers.Main) {
            while (charIndex < fullText.length) {
                delay(typingDelay)
                if (charIndex < fullText.length) {
                    currentText.value += fullText[charIndex]
                    charIndex++
                }
                // 当输入达到三十分之一时显示开始按钮
                if (charIndex >= fullText.length / 30 && !showStartButton.value) {
                    // Set once a thirtieth of the text is typed, which for 300 characters is after
                    // the 10th. Below 30 characters the threshold is 0, so it is set after the
                    // first character.
                    showStartButton.value = true
                    // 调用开始按钮显示的回调
                    onShowStartButton?.invoke()
                }
            }
            delay(1000) // 等待1秒钟
            onComplete?.invoke()
        }
    }

    /**
     * Replaces the text and restarts typing from empty, keeping the assigned callbacks.
     */
    fun updateText(newText: String) {
        fullText = newText
        startTypingAnimation()
    }
}
