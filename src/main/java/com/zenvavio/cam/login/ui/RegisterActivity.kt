/*
 * Collects a username and password in a Compose form, checks them in a fixed order and, if all
 * checks pass, hands them to PublicUtil.savedRegisterUser and then to a callback. RegisterActivity
 * hosts the screen and supplies its three callbacks. RegisterScreen owns the field state and
 * passes it down to RegisterInputFields, which only reports edits back up. RegisterTitle is a
 * static header. Validation runs only when the button is pressed, while the fields mark short
 * values as errors on every recomposition.
 */
package com.zenvavio.cam.login.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvavio.cam.login.util.PublicUtil
import com.zenvavio.cam.ui.theme.purple
import java.util.regex.Matcher
import java.util.regex.Pattern

/** Hosts RegisterScreen; registering or "go to login" hands on to LoginActivity, skipping just closes. */
class RegisterActivity : ComponentActivity() {
    /**
     * The register callback ignores both strings, because RegisterScreen has already passed them
     * to PublicUtil before invoking it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            RegisterScreen(
                onRegister = { _, _ -> goLogin() },
                onGoLogin = { goLogin() },
                onSkipLogin = { finish() }
            )
        }
    }

    /**
     * Calling finish after startActivity takes this screen off the back stack, so pressing back on
     * the login screen does not return here.
     */
    private fun goLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }
}

/**
 * Takes no values from its caller, only the three callbacks, so all input state lives inside this
 * composable.
 */
@Composable
fun RegisterScreen(
    onRegister: (String, String) -> Unit,
    onGoLogin: () -> Unit,
    onSkipLogin: () -> Unit
) {
    // remember keeps the typed text across recompositions but not across a configuration change
    // such as rotation, since rememberSaveable is not used.
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .background(Color.Black), // 设置背景为黑色
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 注册页面的标题部分
        RegisterTitle()

        // 用户名和密码的输入框
        RegisterInputFields(username, password, { username = it }, { password = it })

        Spacer(modifier = Modifier.height(16.dp))

        // 注册按钮
        Button(
            onClick = {
                when {
                    // The when branches are tried top to bottom and only the first failing rule
                    // shows a toast. For example, username "abc" with password "12" reports only
                    // the short username. The empty check comes first so that blank fields get
                    // their own message instead of a length message.
                    username.isEmpty() || password.isEmpty() -> {
                        Toast.makeText(context, "请输入用户名或密码", Toast.LENGTH_SHORT).show()
                    }
                    // length counts UTF-16 chars, so the minimum of 4 is a char count, not a byte
                    // count.
                    username.length < 4 -> {
                        Toast.makeText(context, "用户名不能低于4位", Toast.LENGTH_SHORT).show()
                    }
                    password.length < 6 -> {
                        Toast.makeText(context, "密码不能低于6位", Toast.LENGTH_SHORT).show()
                    }
                    // This check comes after the length checks, so a three-character username that
                    // would also fail here is reported as too short.
                    isContainChinese(username) -> {
                        Toast.makeText(context, "用户名不应该包含中文", Toast.LENGTH_SHORT).show()
                    }
                    isContainChinese(password) -> {
                        Toast.makeText(context, "密码不应该包含中文", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        // The calls run in a fixed order: save, then toast, then callback. In
                        // RegisterActivity that callback finishes the activity, so saving has to
                        // happen before it.
                        PublicUtil.savedRegisterUser(username, password)
                        Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show()
                        onRegister(username, password)
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = purple)
        ) {
            Text("注册")
        }

        // 跳过登录按钮
        TextButton(onClick = onSkipLogin, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text("跳过登录")
        }

        // 已有账号按钮
        TextButton(onClick = onGoLogin, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text("已有账号？去登录")
        }
    }
}

/**
 * Compiles the pattern again on every call. find() returns true as soon as any single character
 * matches, so an empty string yields false.
 */
fun isContainChinese(str: String): Boolean {
    // The class holds a code-point range plus the listed full-width punctuation marks, and each
    // entry matches one character.
    val p: Pattern = Pattern.compile("[\u4E00-\u9FA5！，。（）《》“”？：；【】]")
    val m: Matcher = p.matcher(str)
    return m.find()
}

@Composable
fun RegisterTitle() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 30.dp, bottom = 30.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 图标部分
        Icon(
            imageVector = Icons.Filled.AccountCircle, // 注册图标
            contentDescription = "Logo",
            modifier = Modifier.size(100.dp),
            tint = purple
        )
        Spacer(modifier = Modifier.height(16.dp))

        // 注册文字
        Text(
            text = "注册",
            fontSize = 25.sp,
            color = purple
        )
    }
}

/**
 * Stateless: the values come in from the parent and every edit goes back out through the two
 * callbacks.
 */
@Composable
fun RegisterInputFields(
    username: String,
    password: String,
    onUsernameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit
) {
    Column {
        // Recomputed on every recomposition, and an empty field also counts as too short, so a
        // fresh form opens with both fields shown in the error state.
        val usernameErrorState = username.length < 4
        TextField(
            value = username,
            onValueChange = onUsernameChange,
            label = { Text("用户名") },
            modifier = Modifier.fillMaxWidth(),
            isError = usernameErrorState,
            singleLine = true
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The threshold of 6 matches the button's password check. Changing only one of them would
        // make the red field state and the toast disagree.
        val passwordErrorState = password.length < 6
        TextField(
            value = password,
            onValueChange = onPasswordChange,
            label = { Text("密码") },
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth(),
            isError = passwordErrorState,
            singleLine = true
        )
    }
}
