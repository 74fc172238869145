/*
 * Checks how region and gender pick the hairstyle cards and the fold-degree face. The cards are
 * checked by composing hairstylePreview directly, and the face by rendering
 * FacialFoldDegreePageActivity. Region comes from the default Locale through
 * continentForIsWestEast, so any test that changes the Locale relies on restoreLocale to put back
 * the captured one. cards builds three HairstyleDemo entries whose names carry the region and
 * gender, so the first card shown or picked names the list that was used.
 */
package com.zenvavio.cam.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.R
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.FacialFoldDegreePageActivity
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.HairstyleDemo
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.hairstylePreview
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.setDefaultHairstyle
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.Locale

/**
 * Which face and which hairstyle cards the pages show for a region (from the locale) and the stored gender. The
 * screen is drawn for real (native graphics), so a page's face can be read off it by colour.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingRulesTest {
    @get:Rule
    val compose = createComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Captured when each test instance is created, before any test changes the default.
     */
    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    /**
     * For n = 1, region "usa" and gender "girl", the image name is hairstyle1_usa_girl. The three
     * small names run from small1_1_usa_girl to small1_3_usa_girl, and the last field is empty.
     */
    private fun cards(region: String, gender: String) = (1..3).map { n ->
        HairstyleDemo("$n", "hairstyle${n}_${region}_$gender", "small${n}_1_${region}_$gender",
            "small${n}_2_${region}_$gender", "small${n}_3_${region}_$gender", "")
    }

    @Test
    fun cardsAndDefaultCardFollowRegionAndGender() {
        val girlUSA = cards("usa", "girl"); val boyUSA = cards("usa", "boy")
        val girlAsian = cards("asian", "girl"); val boyAsian = cards("asian", "boy")
        // Compose state read by the composition, so assigning a new pair recomposes
        // hairstylePreview with that region and gender.
        var shown by mutableStateOf<Pair<String, String?>>("Asia" to "Male")
        var tapped: HairstyleDemo? = null
        compose.setContent {
            hairstylePreview(LocalContext.current, shown.first, shown.second, girlUSA, boyUSA, girlAsian, boyAsian,
                null) { tapped = it }
        }
        for ((case, first) in listOf(
            ("Asia" to "Male") to "hairstyle1_asian_boy", ("Asia" to "Female") to "hairstyle1_asian_girl",
            ("Other" to "Male") to "hairstyle1_usa_boy", ("Other" to "Female") to "hairstyle1_usa_girl",
        )) {
            shown = case
            // Lets the recomposition finish before the cards are searched.
            compose.waitForIdle()
            // Taps the first clickable card and expects the first entry of the matching list. For
            // example, Other and Female gives hairstyle1_usa_girl.
            compose.onAllNodes(hasClickAction()).onFirst().performClick()
            assertEquals(case.toString(), first, tapped!!.imageName)
            var default: HairstyleDemo? = null
            // setDefaultHairstyle is called outside any composition and must report the same first
            // card through its callback.
            setDefaultHairstyle(case.first, case.second, girlUSA, boyUSA, girlAsian, boyAsian) { default = it }
            assertEquals(case.toString(), first, default!!.imageName)
        }
    }

    @Test
    fun regionComesFromTheLocale() {
        // SIMPLIFIED_CHINESE must map to Asia and US to Other.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
        assertEquals("Asia", UserCurrentInformation.continentForIsWestEast())
        Locale.setDefault(Locale.US)
        assertEquals("Other", UserCurrentInformation.continentForIsWestEast())
    }

    /** The fold-degree page draws the face of the region and gender (the placeholders differ in colour). */
    private fun assertFoldPageFace(locale: Locale, male: Boolean, face: Int) {
        Locale.setDefault(locale)
        // male true stores the man's gender. The Locale set just before decides the region.
        UserCurrentInformation.recordUserGender(context, male)
        val activity = Robolectric.buildActivity(FacialFoldDegreePageActivity::class.java).setup().get()
        compose.waitForIdle()
        val box = compose.onNodeWithContentDescription("Selected Image").fetchSemanticsNode().boundsInWindow
        val root = activity.window.decorView
        // Draws the whole decor view into a bitmap. Native graphics make the pixels real, so the
        // colour at the image's centre can be compared.
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        // The expected colour is the centre pixel of the face resource itself. A wrong face
        // therefore shows up as a different hex value.
        val expected = BitmapFactory.decodeResource(context.resources, face).let { it.getPixel(it.width / 2, it.height / 2) }
        assertEquals(Integer.toHexString(expected), Integer.toHexString(screen.getPixel(box.center.x.toInt(), box.center.y.toInt())))
    }

    @Test
    fun asianManSeesTheAsianManFace() = assertFoldPageFace(Locale.SIMPLIFIED_CHINESE, true, R.drawable.asian_boy_faceshape)

    @Test
    fun westernWomanSeesTheWesternWomanFace() = assertFoldPageFace(Locale.US, false, R.drawable.oumei_girl_faceshape)
}
