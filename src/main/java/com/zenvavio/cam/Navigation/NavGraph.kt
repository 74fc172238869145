/*
 * Builds the navigation graph with three string routes, starting at "splash"; the splash and home
 * screens receive the shared controller so they can move between routes themselves.
 */
package com.zenvavio.cam.Navigation

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.zenvavio.cam.SubViews.SubView.HomeSubViews.HomeView
import com.zenvavio.cam.SubViews.SubView.LoadFavoritesSubView.LoadFavoritesScreen
import com.zenvavio.cam.SubViews.SubView.OnboardingSubviews.SplashScreen

@Composable
fun SetupNavGraph(navController: NavHostController) {
    Log.d("SetupNavGraph", "NavController: $navController")  // 添加日志

    NavHost(navController = navController, startDestination = "splash") {
        composable("splash") { SplashScreen(navController) }
        composable("home") { HomeView(navController = navController) }
        composable("favorites") {
            // Favorites gets only a back callback, which pops it off the back stack instead of
            // handing over the controller.
            LoadFavoritesScreen(onBack = { navController.popBackStack() })
        }
    }
}
