package com.zenvavio.cam.facetest

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.gson.JsonParser
import com.zenvavio.cam.FaceShapTest.FaceMatchHairstylesManagerNew
import com.zenvavio.cam.Manager.ImageManager
import com.zenvavio.cam.R
import com.zenvavio.cam.billing.BillingStandIn
import com.zenvavio.cam.login.ui.PopBottomDialog
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper

/** Saves the photo the crop step would have saved: a light 378x492 block (the subject) on a dark background, or only the background. */
fun savePhoto(context: Application, withSubject: Boolean = true) {
    for (cls in listOf(ImageManager::class.java, FaceMatchHairstylesManagerNew::class.java)) // singletons: use this test's app
        cls.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    val bmp = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(30, 30, 60)) }
    if (withSubject) Canvas(bmp).drawRect(67f, 10f, 445f, 502f, Paint().apply { color = Color.rgb(224, 172, 140) })
    ImageManager.getInstance(context).saveImage(bmp)
}

/** Taps Start and waits for the overlay animation to end (the button then reads 匹配发型). */
fun ComposeTestRule.startAnalysis() {
    onNodeWithText("开始").performClick()
    waitUntil(20_000) { onAllNodesWithText("匹配发型").fetchSemanticsNodes().isNotEmpty() }
}

/** Taps 匹配发型: the purchase sheet opens; pays with the billing stand-in answering [paid]. */
fun ComposeTestRule.matchAndPay(paid: Boolean) {
    onNodeWithText("匹配发型").performClick()
    val sheet = ShadowDialog.getLatestDialog()
    assertTrue(sheet is PopBottomDialog && sheet.isShowing)
    BillingStandIn.paid = paid
    sheet.findViewById<View>(R.id.sure).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    waitForIdle()
}

/** The ids of the asset list the matching draws from (en locale, lady). */
fun assetIds(context: Application): Set<String> =
    context.assets.open("HairstyleJsonFiles/Oumei/en_latest_lady_hairstyles.json").bufferedReader().use {
        JsonParser.parseReader(it).asJsonArray.map { e -> e.asJsonObject["id"].asString }.toSet()
    }

fun <T : Activity> T.started() = shadowOf(this).nextStartedActivity
