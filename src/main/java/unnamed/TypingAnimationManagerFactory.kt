/*
 * Supplies ViewModelProvider with a TypingAnimationManager built from the text held by the
 * factory, whatever model class is asked for; the result is cast unchecked to T.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenvavio.cam.Utils.help.TypingAnimationManager

// 创建带初始文本的 TypingAnimationManager
class TypingAnimationManagerFactory(private val text: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TypingAnimationManager(text) as T
}
