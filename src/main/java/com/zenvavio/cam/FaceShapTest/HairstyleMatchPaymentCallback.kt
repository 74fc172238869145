/*
 * Bridges PopBottomDialog payment events to the hairstyle match: success and failure show a toast
 * on the UI thread, and either success or closing the dialog starts matching in the given
 * coroutine scope.
 */
package com.zenvavio.cam.FaceShapTest

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.zenvavio.cam.login.ui.PopBottomDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HairstyleMatchPaymentCallback(
    private val activity: Activity,
    private val context: Context,
    private val coroutineScope: CoroutineScope
) : PopBottomDialog.PaymentCallback {

    override fun onPaymentSuccess() {
        activity.runOnUiThread {
            Toast.makeText(context, "支付成功，感谢您的购买！", Toast.LENGTH_SHORT).show()
            // The launch happens inside the UI-thread block, after the success toast is shown.
            coroutineScope.launch {
                matchHairstylesOnPaymentSuccess(context)
            }
        }
    }

    override fun onPaymentFailure() {
        activity.runOnUiThread {
            Toast.makeText(context, "支付失败，请重试。", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDialogClosed() {
        coroutineScope.launch {
            matchHairstylesOnDialogClosed(context)
        }
    }
}
