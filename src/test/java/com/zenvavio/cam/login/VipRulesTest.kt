/*
 * Checks the date arithmetic behind PublicUtil's subscription and app store gates by storing
 * timestamps a known distance in the past. ago formats the current time minus an amount in a fixed
 * pattern. Each case is placed on one side of a period boundary with a margin of at least a day.
 */
package com.zenvavio.cam.login

import com.zenvavio.cam.login.util.PublicUtil
import com.zenvavio.cam.login.util.SharedSqlite
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class VipRulesTest {
    /**
     * Subtracts amount units of the Calendar field from now. For example, ago(DAY_OF_MONTH, 8) is
     * eight days back, past a 7-day period.
     */
    private fun ago(field: Int, amount: Int): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().apply { add(field, -amount) }.time)

    private val store get() = SharedSqlite.getInstance()

    @Test
    fun subscriptionPeriods() {
        // 6 days is within 7 and 8 days is past it. 5 months is within 6, and 40 days is past one
        // month.
        assertFalse(PublicUtil.getTimeIsOutWeekly(ago(Calendar.DAY_OF_MONTH, 6), 7))
        assertTrue(PublicUtil.getTimeIsOutWeekly(ago(Calendar.DAY_OF_MONTH, 8), 7))
        assertFalse(PublicUtil.getTimeIsOutMonthly(ago(Calendar.MONTH, 5), 6))
        assertTrue(PublicUtil.getTimeIsOutMonthly(ago(Calendar.DAY_OF_MONTH, 40), 1))
    }

    @Test
    fun isVipFollowsTheStoredPlan() {
        // isSub false alone keeps isVIP false. With isSub true, a start 20 days back fails plan
        // "7" but passes plan "1", and a start 13 months back fails plan "12".
        store.addValue("isSub", false)
        assertFalse(PublicUtil.isVIP)
        store.addValue("isSub", true)
        store.addValue("creatData", ago(Calendar.DAY_OF_MONTH, 20))
        store.addValue("monthly", "7")
        assertFalse(PublicUtil.isVIP)
        store.addValue("monthly", "1")
        assertTrue(PublicUtil.isVIP)
        store.addValue("creatData", ago(Calendar.MONTH, 13))
        store.addValue("monthly", "12")
        assertFalse(PublicUtil.isVIP)
    }

    @Test
    fun appStoreCheckWindow() {
        // The date MyApplication stores (2025-02-21, one day) has run out.
        assertFalse(PublicUtil.isAppstoreCheck)
        // 12 hours back must fall inside the check window and 30 hours back outside it, which
        // brackets the window's length between those two values.
        store.addValue("isAppStoreCheck", ago(Calendar.HOUR_OF_DAY, 12))
        assertTrue(PublicUtil.isAppstoreCheck)
        store.addValue("isAppStoreCheck", ago(Calendar.HOUR_OF_DAY, 30))
        assertFalse(PublicUtil.isAppstoreCheck)
    }
}
