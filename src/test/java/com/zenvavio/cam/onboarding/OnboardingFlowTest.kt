/*
 * Walks the onboarding screens one Activity at a time, starting each from the Intent the previous
 * one recorded. It asserts which screen comes next, what the gender tap stores, and which flag and
 * Intent flags end the flow. start keeps a single ActivityController, pausing and stopping the old
 * one before building the next. tap finds a Compose node by its text across every Compose root in
 * a window and sends a down and up touch at its centre. run advances the main looper's clock by a
 * fixed time so posted work settles between steps.
 */
package com.zenvavio.cam.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.Activity.HomeActivity
import com.zenvavio.cam.R
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.FaceShapePageActivity
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.FacialFoldDegreePageActivity
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.FivePageActivity
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.OnePageActivity
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.PrivacyScreenActivity
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.ThreePageActivity
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.TwoPageActivity
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The first launch, as the launcher and each started Intent run it (J1–J8); taps go to the screen as touches. The
 * gender page renders its planet on every Choreographer frame: from there on frames come only as the clock moves
 * (a paused Choreographer, as on a device), or Robolectric would draw frame after frame without end.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OnboardingFlowTest {
    /**
     * Used for string resources, SharedPreferences and building Intents.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The resumed Activity. start replaces it, so only one screen is active at a time.
     */
    private var current: ActivityController<out Activity>? = null

    /**
     * Moves the main looper's clock forward by ms and runs whatever falls due. The default of 500
     * ms lets a freshly started screen settle.
     */
    private fun run(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the Activity an Intent names; the one before it is paused and stopped, as Android does. */
    private fun start(intent: Intent?): Activity {
        // The class is taken from the Intent's component, so an Intent without a component cannot
        // be followed. A null Intent fails with the given message.
        val name = requireNotNull(intent) { "no Activity was started" }.component!!.className
        current?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        current = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
        run()
        return current!!.get()
    }

    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity

    /**
     * Walks the view tree depth first and returns each Compose root found. Views that are neither
     * roots nor groups add nothing.
     */
    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Touches the middle of the element that shows [text] in [window] (an Activity's or a dialog's). */
    private fun tap(window: View, text: String) {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // Flattens each root's semantics tree and requires exactly one node whose Text contains
        // the string. A repeated label therefore fails the test instead of tapping the wrong node.
        val node = roots(window).flatMap { all(it.semanticsOwner.rootSemanticsNode) }
            .single { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        // Bounds are in window coordinates, the same frame the decor view receives touches in.
        val at = node.boundsInWindow.center
        val down = SystemClock.uptimeMillis()
        // Both events share one down time, as a single gesture must. The 50 ms gap keeps the pair
        // a plain tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.x, at.y, 0))
            run(50)
        }
        run()
    }

    private fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)
    /**
     * Takes the most recently shown dialog, so that dialog must still be showing when this runs.
     */
    private fun tapInDialog(text: String) = tap(ShadowDialog.getLatestDialog().window!!.decorView, text)
    private val continueText get() = context.getString(R.string.continue_text)

    @Test
    fun firstLaunchGoesFromPrivacyThroughThePagesToHome() {
        // A MAIN Intent to HomeActivity, as the launcher sends. On first launch, home must finish
        // at once and hand on to the privacy screen.
        val launcher = start(Intent(Intent.ACTION_MAIN).setClass(context, HomeActivity::class.java))
        assertTrue(launcher.isFinishing)
        val privacy = start(next(launcher))
        assertTrue(privacy is PrivacyScreenActivity)

        // Accepting must finish the privacy screen and start the gender page.
        tapInDialog("同意并继续")
        assertTrue(privacy.isFinishing)
        // Paused before the gender page starts, so its per-frame rendering only advances when run
        // moves the clock.
        ShadowChoreographer.setPaused(true)
        val gender = start(next(privacy))
        assertTrue(gender is OnePageActivity)

        tap(gender, context.getString(R.string.i_m_guy))
        // The gender tap must store "Male" before the next screen starts.
        assertEquals("Male", UserCurrentInformation.getUserGender(context))
        val fold = start(next(gender))
        assertTrue(fold is FacialFoldDegreePageActivity)

        tap(fold, continueText)
        val two = start(next(fold))
        assertTrue(two is TwoPageActivity)

        tap(two, continueText)
        val five = start(next(two))
        assertTrue(five is FivePageActivity)

        tap(five, continueText)
        // The last continue must mark onboarding done in user_prefs, finish the album page and
        // start home with a cleared task, so Back cannot return into onboarding.
        assertTrue(context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getBoolean("onboarding_completed", false))
        assertTrue(five.isFinishing)
        val toHome = next(five)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, toHome!!.flags)
        val home = start(toHome)
        assertTrue(home is HomeActivity)
        assertFalse(home.isFinishing)
        // Home, started once onboarding_completed is set, stays open and starts nothing further.
        assertNull(next(home))
    }

    @Test
    fun decliningThePrivacyTermsClosesTheApp() {
        val privacy = start(Intent(context, PrivacyScreenActivity::class.java))
        // Declining must finish the screen without starting any Activity.
        tapInDialog("不同意")
        assertTrue(privacy.isFinishing)
        assertNull(next(privacy))
    }

    @Test
    fun faceShapePageLaunchedDirectlyHandsOnToTheSimulatePage() {
        val page = start(Intent(context, FaceShapePageActivity::class.java))
        tap(page, continueText)
        // Launched on its own, without the earlier pages, the face shape page still continues to
        // TwoPageActivity.
        assertEquals(TwoPageActivity::class.java.name, next(page)!!.component!!.className)
    }

    @Test
    fun threePageLaunchedDirectlyHandsOnToTheAlbumPage() {
        val page = start(Intent(context, ThreePageActivity::class.java))
        tap(page, continueText)
        // Launched on its own, ThreePageActivity continues to FivePageActivity.
        assertEquals(FivePageActivity::class.java.name, next(page)!!.component!!.className)
    }
}
