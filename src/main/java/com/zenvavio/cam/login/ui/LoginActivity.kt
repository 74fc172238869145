/*
 * Compose form with two text fields, a sign-in button and a link to registration. Checking the
 * credentials and storing the login flag both go through PublicUtil. This page only checks that
 * the fields are non-empty, shows whatever message comes back and closes on the success text. The
 * register link replaces this page rather than stacking on top of it.
 */
package com.zenvavio.cam.login.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvavio.cam.R
import com.zenvavio.cam.login.util.PublicUtil
import com.zenvavio.cam.ui.theme.purple

/**
 * Signs in against the local account that RegisterActivity stores; on success the login flag
 * reads "已经登录" and the page closes.
 */
class LoginActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // remember keeps the typed text across recompositions but not across activity
            // recreation, so a rotation clears both fields.
            var username by remember { mutableStateOf("") }
            var password by remember { mutableStateOf("") }
            Column(
                modifier = Modifier.fillMaxSize().background(Color.Black).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(40.dp))
                Text(stringResource(R.string.login_heading_text), fontSize = 25.sp, color = purple)
                Spacer(Modifier.height(30.dp))
                TextField(
                    value = username, onValueChange = { username = it }, singleLine = true,
                    label = { Text(stringResource(R.string.login_email_id_or_phone_label)) },
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(16.dp))
                // PasswordVisualTransformation masks only what is drawn; password still holds the
                // plain text.
                TextField(
                    value = password, onValueChange = { password = it }, singleLine = true,
                    label = { Text(stringResource(R.string.login_password_label)) },
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(16.dp))
                // Passes the field values as they are at click time; the text is not trimmed, so a
                // field holding only spaces counts as filled.
                Button(
                    onClick = { login(username, password) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = purple)
                ) { Text(stringResource(R.string.login_button_text)) }
                // finish() after startActivity leaves registration in this page's place, so Back
                // from registration does not return here.
                TextButton(onClick = {
                    startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
                    finish()
                }) { Text(stringResource(R.string.do_not_have_account)) }
            }
        }
    }

    private fun login(username: String, password: String) {
        when {
            // The checks run in order and stop at the first hit: with both fields empty, only the
            // username message shows.
            username.isEmpty() -> toast(getString(R.string.login_error_msg_empty_email_mobile))
            password.isEmpty() -> toast(getString(R.string.login_error_msg_empty_password))
            else -> {
                // Every outcome is shown as a toast, failure messages included, since the result
                // is a message rather than a flag.
                val result = PublicUtil.loginRegisterUser(username, password)
                toast(result)
                // Only the exact string "登录成功" counts as success; any other reply leaves the flag
                // unset and the page open for another try.
                if (result == "登录成功") {
                    PublicUtil.setLoginFlag("已经登录")
                    finish()
                }
            }
        }
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
