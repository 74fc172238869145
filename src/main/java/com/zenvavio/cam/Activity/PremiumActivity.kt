/*
 * Has no layout of its own: onCreate opens the bottom purchase sheet over this activity with four
 * item labels from string resources and a callback. Payment results come back as short toasts, and
 * the sheet's close callback ends the activity.
 */
package com.zenvavio.cam.Activity

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import com.zenvavio.cam.R
import com.zenvavio.cam.login.ui.PopBottomDialog

/** VIP page: offers the purchase items in the purchase sheet and closes with it. */
class PremiumActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PopBottomDialog.showPop(
            this, this,
            getString(R.string.purchase_item_matchinginfo),
            getString(R.string.purchase_item_checkinginfo),
            getString(R.string.purchase_item_latestinginfo),
            getString(R.string.purchase_item_virtualhairstyle),
            object : PopBottomDialog.PaymentCallback {
                override fun onPaymentSuccess() {
                    // runOnUiThread puts the toast on the main thread whichever thread reports the
                    // result; the failure toast below does the same.
                    runOnUiThread { Toast.makeText(this@PremiumActivity, "支付成功，感谢您的购买！", Toast.LENGTH_SHORT).show() }
                }

                override fun onPaymentFailure() {
                    runOnUiThread { Toast.makeText(this@PremiumActivity, "支付失败，请重试。", Toast.LENGTH_SHORT).show() }
                }

                override fun onDialogClosed() {
                    finish()
                }
            })
    }
}
