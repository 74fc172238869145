/*
 * Checks the application's start-up state and the typed key-value store under Robolectric. The
 * first test reads what onCreate leaves behind: the app context, the trial flag, the store day
 * count and the stored check date. The second writes values, overwrites one and reads back keys
 * that are missing or hold another type.
 */
package com.zenvavio.cam.app

import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.MyApplication
import com.zenvavio.cam.login.util.SharedSqlite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {
    @Test
    fun onCreateStoresTheAppStoreDateOfANonTrialBuild() {
        val app = ApplicationProvider.getApplicationContext<MyApplication>()
        // The companion's appContext must be the very Application Robolectric created.
        assertSame(app, MyApplication.appContext)
        assertFalse(MyApplication.isTry)
        assertEquals(1, MyApplication.iAppstoreDay)
        assertEquals("2025-02-21 00:00:00", SharedSqlite.getInstance().getStringValue("isAppStoreCheck", null))
    }

    @Test
    fun valuesKeepTheirTypeAndMissingOrUnreadableOnesGiveTheDefault() {
        val store = SharedSqlite.getInstance()
        store.addValue("flag", true)
        store.addValue("count", 3)
        // A second write to the same key replaces the first, so 4 is read back and not 3.
        store.addValue("count", 4)
        assertEquals(true, store.getBooleanValue("flag", false))
        assertEquals(4, store.getIntValue("count", 0))
        assertEquals(7, store.getIntValue("missing", 7))
        // This key holds the date string written by onCreate, so reading it as an int is
        // unreadable and gives the default 9.
        assertEquals(9, store.getIntValue("isAppStoreCheck", 9))
        assertEquals("d", store.getStringValue("missing", "d"))
    }
}
