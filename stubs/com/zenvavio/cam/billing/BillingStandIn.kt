// Stand-in for the store billing service that the purchase sheet (login.ui.PopBottomDialog) pays
// through; the real service can't be had here. It answers UNPAID; only a test may set `paid`.
package com.zenvavio.cam.billing

import android.os.Handler
import android.os.Looper

object BillingStandIn {
    /** The store's answer to every purchase: false (unpaid). Only tests set it to true. */
    @Volatile
    var paid = false

    /** Asks the store to charge for [plan]; the answer arrives later on the main thread. */
    fun purchase(plan: String, onResult: (Boolean) -> Unit) {
        val answer = paid && plan.isNotEmpty()
        Handler(Looper.getMainLooper()).post { onResult(answer) }
    }
}
