/*
 * Checks the city hairstyle list of HairStyleActivity in four ways. It tests which names the list
 * shows for a city code, how the smart switch changes the list for a subscriber with a stored face
 * shape, that the switch is hidden without a subscription, and that opening and closing offline
 * does not crash. State is seeded through SharedSqlite before the activity is built, and the list
 * is read by binding the adapter directly.
 */
package com.zenvavio.cam.java

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.R
import com.zenvavio.cam.hairlist.HairStyleActivity
import com.zenvavio.cam.login.util.SharedSqlite
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HairStyleActivityTest {
    /**
     * Builds and resumes the activity with the city code as an Int extra, then runs posted work so
     * the list fragment is in place.
     */
    private fun open(city: Int): HairStyleActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), HairStyleActivity::class.java).putExtra("city", city)
        val activity = Robolectric.buildActivity(HairStyleActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The names the current list shows, each bound through the list's own adapter. */
    private fun listed(): List<String> {
        // The RecyclerView must be the first child of the current fragment's root; either cast
        // fails otherwise.
        val list = (HairStyleActivity.fragment!!.requireView() as ViewGroup).getChildAt(0) as RecyclerView
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, 0)
            @Suppress("UNCHECKED_CAST")
            (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, i)
            holder.itemView.findViewById<TextView>(R.id.gif_name).text.toString()
        }
    }

    @Test
    fun listsTheCityAndTheSmartSwitchChangesTheList() {
        // A paid subscriber (set by the test) with a detected round face.
        SharedSqlite.getInstance().apply {
            addValue("isSub", true)
            addValue("monthly", "1")
            addValue("creatData", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
            addValue("faceshape", "圆脸")
        }
        val activity = open(130300)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toolbar).visibility)
        assertEquals(listOf("短发·波波头", "短发·长直发"), listed())

        activity.findViewById<SwitchCompat>(R.id.sc_switch_compat).performClick() // smart recommendation off
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("短发·精灵短发", "短发·波波头", "短发·长直发", "短发·卷发"), listed())
        // Switching replaces the fragment rather than adding a second one.
        assertEquals("the new list replaces the old one", 1, activity.supportFragmentManager.fragments.size)
    }

    @Test
    fun openedAndClosedOfflineWithoutCrash() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // A null active network makes the device look offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val intent = Intent(app, HairStyleActivity::class.java).putExtra("city", 130300)
        // Passes if the full lifecycle runs without throwing.
        Robolectric.buildActivity(HairStyleActivity::class.java, intent).setup().pause().stop().destroy()
    }

    @Test
    fun withoutSubscriptionOrTrialTheSwitchIsHiddenAndAllAreListed() {
        SharedSqlite.getInstance().apply {
            addValue("isSub", false)
            addValue("faceshape", "圆脸")
        }
        val activity = open(150900)
        // The switch is hidden along with the whole toolbar.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.toolbar).visibility)
        assertEquals(4, listed().size)
        assertEquals("欧美·精灵短发", listed()[0])
    }
}
