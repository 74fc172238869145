package com.zenvavio.cam.Activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.zenvavio.cam.login.LoginManager.LoginManager

/**
 * Account page: LoginManager.goLogin shows the VIP/user dialog here, or hands on to the login
 * page; whatever this page hands on to replaces it.
 */
class AccountActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginManager.goLogin(this)
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        finish()
    }
}
