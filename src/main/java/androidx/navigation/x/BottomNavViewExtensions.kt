/*
 * Extension that hands this BottomNavigationView and the given NavController to
 * NavigationUI.setupWithNavController.
 */
@file:JvmName("a")

package androidx.navigation.x

import androidx.navigation.NavController
import com.google.android.material.bottomnavigation.BottomNavigationView

fun BottomNavigationView.setupWithNavController(navController: NavController) {
    NavigationUI.setupWithNavController(this, navController)
}
