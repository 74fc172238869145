/*
 * Shows the outcome of the payment dialog to the user. On success it shows a toast on the UI
 * thread, then launches hairstyle matching in the supplied scope. On failure it only shows a
 * toast. When the dialog closes, it also launches matching.
 */
package com.zenvavio.cam.FaceShapTest

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.zenvavio.cam.login.ui.PopBottomDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 支付回调
 */
class FaceShapePaymentCallback(
    private val activity: Activity,
    private val context: Context,
    private val coroutineScope: CoroutineScope
) : PopBottomDialog.PaymentCallback {
    
    override fun onPaymentSuccess() {
        activity.runOnUiThread {
            Toast.makeText(context, "支付成功，感谢您的购买！", Toast.LENGTH_SHORT).show()
            // 在协程中调用suspend函数
            coroutineScope.launch {
                matchOnPaymentSuccess(context)
            }
        }
    }
    
    override fun onPaymentFailure() {
        activity.runOnUiThread {
            Toast.makeText(context, "支付失败，请重试。", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * This callback does not go through runOnUiThread, so the launched coroutine runs on whatever
     * dispatcher the scope uses.
     */
    override fun onDialogClosed() {
        // 在协程中调用suspend函数
        coroutineScope.launch {
            matchOnDialogClosed(context)
        }
    }
}
