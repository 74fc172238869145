/*
 * Exercises the premium page's purchase sheet, with BillingStandIn.paid deciding whether the
 * payment goes through. Each test starts with isSub stored as false and ends by resetting paid, so
 * a paid test cannot carry over into the next one. payOnPremiumPage builds the page, presses Pay
 * on the sheet it shows, runs the main looper and returns the finishing Activity. The tests then
 * read the toast, the stored plan and PublicUtil's gates.
 */
package com.zenvavio.cam.login

import android.os.Looper
import android.widget.LinearLayout
import com.zenvavio.cam.Activity.PremiumActivity
import com.zenvavio.cam.R
import com.zenvavio.cam.billing.BillingStandIn
import com.zenvavio.cam.login.ui.PopBottomDialog
import com.zenvavio.cam.login.util.PublicUtil
import com.zenvavio.cam.login.util.SharedSqlite
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @Before fun noSubscription() = SharedSqlite.getInstance().addValue("isSub", false)

    @After fun unpaidAgain() { BillingStandIn.paid = false }

    /** Opens the premium page (what home's "+" starts) and presses Pay on its purchase sheet. */
    private fun payOnPremiumPage(choosePlan: Int? = null): PremiumActivity {
        // setup() runs the lifecycle up to resumed. By then the page must already have shown its
        // sheet as the latest dialog, or the cast fails.
        val activity = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()
        val sheet = ShadowDialog.getLatestDialog() as PopBottomDialog
        assertTrue(sheet.isShowing)
        // The index picks a child of the choose_money row. With null, the sheet keeps the plan it
        // starts with.
        choosePlan?.let { sheet.findViewById<LinearLayout>(R.id.choose_money).getChildAt(it).performClick() }
        sheet.findViewById<android.view.View>(R.id.sure).performClick()
        // Idling the main looper runs the posted purchase result, so the sheet has closed and the
        // Activity is finishing before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sheet.isShowing)
        assertTrue(activity.isFinishing)
        return activity
    }

    @Test
    fun unpaidPurchaseReportsFailureAndKeepsTheGateClosed() {
        payOnPremiumPage()
        assertEquals("支付失败，请重试。", ShadowToast.getTextOfLatestToast())
        // Neither gate may open after an unpaid purchase, neither isVIP nor the app store check.
        assertFalse(PublicUtil.isVIP || PublicUtil.isAppstoreCheck)
    }

    @Test
    fun paidPurchaseStoresTheChosenPlanAndOpensTheGate() {
        BillingStandIn.paid = true
        payOnPremiumPage(choosePlan = 0)
        assertEquals("支付成功，感谢您的购买！", ShadowToast.getTextOfLatestToast())
        // Plan index 0 must store "7" under monthly. A fresh purchase with it must make isVIP
        // true.
        assertEquals("7", SharedSqlite.getInstance().getStringValue("monthly", ""))
        assertTrue(PublicUtil.isVIP)
    }
}
