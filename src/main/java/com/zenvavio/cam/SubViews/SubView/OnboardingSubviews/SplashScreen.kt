/*
 * Shows the app logo and name centred on black while a one-time coroutine waits, then moves the
 * nav graph on.
 */
package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.zenvavio.cam.R
import kotlinx.coroutines.delay

/**
 * Start destination of the nav graph: logo and title for a moment, then "home", with the splash
 * taken off the back stack so Back from home leaves the app.
 */
@Composable
fun SplashScreen(navController: NavHostController) {
    // The Unit key starts the effect once when the splash enters composition; leaving earlier
    // cancels it, so a splash that is already gone never navigates.
    LaunchedEffect(Unit) {
        delay(1000)
        // inclusive = true pops the splash destination itself, not only what lies above it.
        navController.navigate("home") { popUpTo("splash") { inclusive = true } }
    }
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fixed 120dp logo; the null description treats it as decoration next to the title.
        Image(painter = painterResource(R.drawable.logo), contentDescription = null, modifier = Modifier.size(120.dp))
        Text(text = stringResource(R.string.title_activity_splash_screen), color = Color.White, fontSize = 28.sp)
    }
}
