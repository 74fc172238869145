/*
 * Drives the login, register and account screens through Robolectric and the Compose test rule.
 * Each hop is checked by the Intent the previous screen recorded, the latest toast and the login
 * flag kept by PublicUtil. Before every test, noAccount clears the registered user and the login
 * flag. Screens are launched one at a time from the recorded Intent, so a test walks the same path
 * a user takes between Activities.
 */
package com.zenvavio.cam.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenvavio.cam.Activity.AccountActivity
import com.zenvavio.cam.login.ui.LoginActivity
import com.zenvavio.cam.login.util.PublicUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The en-rUS qualifier fixes the resources, so the English labels matched by fill and login
 * ("Email or phone", "Password", "Login") resolve to those exact strings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class LoginTest {
    /**
     * An empty rule owns no Activity, so the Compose finders search whatever each ActivityScenario
     * in the test has launched.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Both tests start with no account. The last check of wrongPasswordAndUnknownUserAreRefused
     * depends on the empty flag set here.
     */
    @Before fun noAccount() {
        PublicUtil.deleteResgsiterUser()
        PublicUtil.setLoginFlag("")
    }

    /**
     * Each call takes the next recorded Intent off the application shadow, so calls must follow
     * the order in which screens start one another. The test fails when nothing was started.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity ?: error("no activity was started")

    private fun launch(intent: Intent): ActivityScenario<Activity> = ActivityScenario.launch(intent)

    /**
     * The node must both show the label and accept text input, so a heading or button with the
     * same words is not picked. Exactly one such node must exist.
     */
    private fun fill(label: String, text: String) =
        compose.onNode(hasText(label) and hasSetTextAction()).performTextInput(text)

    /**
     * Fills both fields and then presses the clickable node labelled Login, skipping any plain
     * text that reads the same.
     */
    private fun login(user: String, password: String) {
        fill("Email or phone", user)
        fill("Password", password)
        compose.onNode(hasText("Login") and hasClickAction()).performClick()
    }

    @Test
    fun avatarRegisterLoginAccountDialogLogOut() {
        // No account yet: the account page hands on to the login page, which leads to registering.
        launch(Intent(app, AccountActivity::class.java)).close()
        // The check runs inside also, so it asserts that the account page started the login page
        // and still hands that Intent to launch.
        launch(nextStarted().also { assertEquals(LoginActivity::class.java.name, it.component!!.className) }).use {
            compose.onNodeWithText("Don't have an account? Register").performClick()
        }
        launch(nextStarted()).use {
            fill("用户名", "alice1")
            fill("密码", "secret1")
            compose.onNode(hasText("注册") and hasClickAction()).performClick()
            assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        }
        // After registering, the register page must return to the login page. Logging in there
        // with the same credentials sets the login flag.
        launch(nextStarted().also { assertEquals(LoginActivity::class.java.name, it.component!!.className) }).use {
            login("alice1", "secret1")
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
            assertEquals("已经登录", PublicUtil.loginFlag)
        }
        // Signed in: the account page shows the user's dialog, whose right button logs out.
        launch(Intent(app, AccountActivity::class.java)).use {
            // The dialog shows the user name and the registration state. Its log-out button writes
            // its own text into the flag and starts the home Activity, which is named here as a
            // string.
            compose.onNodeWithText("alice1").assertExists()
            compose.onNodeWithText("已注册").assertExists()
            compose.onNodeWithText("退出登录").performClick()
            assertEquals("退出登录", PublicUtil.loginFlag)
            assertEquals("com.zenvavio.cam.Activity.HomeActivity", nextStarted().component!!.className)
        }
    }

    @Test
    fun wrongPasswordAndUnknownUserAreRefused() {
        // Three refusals are each read off the latest toast: no registered user at all, a
        // registered user under another name, and the right name with a wrong password. The last
        // one must leave the flag as empty as noAccount set it.
        launch(Intent(app, LoginActivity::class.java)).use {
            login("bob1", "secret1")
            assertEquals("还没有注册", ShadowToast.getTextOfLatestToast())
        }
        // Registers directly through PublicUtil instead of the register page, so the next two
        // logins have exactly one account to compare against.
        PublicUtil.savedRegisterUser("alice1", "secret1")
        launch(Intent(app, LoginActivity::class.java)).use {
            login("bob1", "secret1")
            assertEquals("用户名错误", ShadowToast.getTextOfLatestToast())
        }
        launch(Intent(app, LoginActivity::class.java)).use {
            login("alice1", "wrong12")
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
            assertEquals("", PublicUtil.loginFlag)
        }
    }
}
