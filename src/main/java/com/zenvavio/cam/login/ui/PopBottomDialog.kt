/*
 * Bottom sheet for buying a plan. showPop builds it only while the activity is alive. onCreate
 * fills the four service labels from items and inflates one check box per entry of plans, and the
 * confirm button passes the chosen plan code to the billing call. A paid answer writes the
 * subscription keys before onPaymentSuccess runs. Any answer then dismisses the sheet, and every
 * dismiss reaches onDialogClosed. The index chosen is the one piece of state shared by the check
 * boxes, the summary text and the confirm handler.
 */
package com.zenvavio.cam.login.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvavio.cam.R
import com.zenvavio.cam.billing.BillingStandIn
import com.zenvavio.cam.hairlist.HairStyleActivity
import com.zenvavio.cam.login.util.PublicUtil
import com.zenvavio.cam.login.util.SharedSqlite

/**
 * 购买服务底部弹窗: lists the four purchase items, lets the user pick a plan and pays through the
 * billing service. A paid plan is stored as the subscription that PublicUtil.isVIP reads
 * ("isSub", "creatData", "monthly").
 */
class PopBottomDialog private constructor(
    activity: Activity,
    private val items: Array<String>,
    private val callback: PaymentCallback
) : Dialog(activity, R.style.BottomDialog) {

    /**
     * After a payment answer, onPaymentSuccess or onPaymentFailure runs first and onDialogClosed
     * follows from the dismiss; closing without paying gives only onDialogClosed.
     */
    interface PaymentCallback {
        fun onPaymentSuccess()
        fun onPaymentFailure()
        fun onDialogClosed()
    }

    // "monthly" codes as PublicUtil.isVIP reads them: "7" = 7 days, "1"/"6" months, else 12 months
    private val plans = listOf(
        "7" to R.string.purchase_plan_week,
        "1" to R.string.purchase_plan_month,
        "6" to R.string.purchase_plan_half_year,
        "12" to R.string.purchase_plan_year
    )
    /**
     * Index into plans, so the sheet opens on entry 1, the one-month code "1"; only choose changes
     * it.
     */
    private var chosen = 1

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_buy_service)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.BottomDialog_Animation)
        }
        // The ids are filled in order from items, so showPop must pass the four strings in this
        // same order.
        intArrayOf(R.id.hairstyle_match_service, R.id.hairstyle_check_service,
            R.id.hairstyle_latest_service, R.id.virtual_hairstyle_service).forEachIndexed { i, id ->
            findViewById<TextView>(id).text = items[i]
        }
        val chooser = findViewById<LinearLayout>(R.id.choose_money)
        val serviceNum = findViewById<TextView>(R.id.service_num)
        // Passing chooser with attachToRoot false gives each box the layout params of a
        // LinearLayout child; the inflated root must be a CheckBox or the cast throws.
        val boxes = plans.mapIndexed { i, (_, label) ->
            val cb = layoutInflater.inflate(R.layout.item_money_pay_fw, chooser, false) as CheckBox
            cb.setText(label)
            chooser.addView(cb)
            cb
        }
        // Makes the boxes act as one choice: tapping index 3 sets chosen to 3, checks only box 3
        // and shows the year label, and tapping a box that is already checked leaves it checked.
        fun choose(i: Int) {
            chosen = i
            boxes.forEachIndexed { j, cb -> cb.isChecked = j == i }
            serviceNum.text = context.getString(R.string.purchase_plan_chosen, context.getString(plans[i].second))
        }
        boxes.forEachIndexed { i, cb -> cb.setOnClickListener { choose(i) } }
        choose(chosen)

        setOnDismissListener { callback.onDialogClosed() }
        findViewById<TextView>(R.id.service_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.sure).setOnClickListener {
            // Disabled at once so a second tap cannot start another purchase while the first
            // waits; the sheet closes after the answer.
            it.isEnabled = false
            val monthly = plans[chosen].first
            BillingStandIn.purchase(monthly) { paid ->
                if (paid) {
                    // Stored before onPaymentSuccess so the callback already sees the new
                    // subscription; creatData holds the purchase moment as text and monthly holds
                    // the chosen code.
                    SharedSqlite.getInstance().addValue("isSub", true)
                    SharedSqlite.getInstance().addValue("creatData", PublicUtil.getDateNow("yyyy-MM-dd HH:mm:ss"))
                    SharedSqlite.getInstance().addValue("monthly", monthly)
                    callback.onPaymentSuccess()
                } else {
                    callback.onPaymentFailure()
                }
                dismiss()
            }
        }
    }

    companion object {
        @JvmStatic
        fun showPop(context: Context, activity: Activity, matching: String, checking: String,
                    latest: String, virtualHairstyle: String, callback: PaymentCallback) {
            // A finishing activity gets no sheet and no callback at all.
            if (activity.isFinishing) return
            PopBottomDialog(activity, arrayOf(matching, checking, latest, virtualHairstyle), callback).show()
        }

        /** Same sheet, reporting only whether the payment went through. */
        @JvmStatic
        fun showPop(context: Context, activity: Activity, matching: String, checking: String,
                    latest: String, virtualHairstyle: String, onResult: (Boolean) -> Unit) {
            // onResult is called once per payment answer; closing the sheet without paying never
            // calls it.
            showPop(context, activity, matching, checking, latest, virtualHairstyle, object : PaymentCallback {
                override fun onPaymentSuccess() = onResult(true)
                override fun onPaymentFailure() = onResult(false)
                override fun onDialogClosed() {}
            })
        }

        /***
         * 获取两个日期的天差 TimeIsOut
         *
         * @param timeDown  开始时间
         * @param weekCount 将timeDown加上weekCount天
         * @return true 为未过期, false 为时间已过或解析失败
         */
        @JvmStatic
        fun getAppStoreTimeIsOutWeekly(timeDown: String?, weekCount: Int): Boolean =
            HairStyleActivity.getAppStoreTimeIsOutWeekly(timeDown, weekCount)
    }
}
