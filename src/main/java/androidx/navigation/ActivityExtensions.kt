/*
 * Extension letting an Activity find its NavController by view id, delegating to
 * Navigation.findNavController.
 */
@file:JvmName("a")

package androidx.navigation

import android.app.Activity
import androidx.annotation.IdRes

fun Activity.findNavController(@IdRes viewId: Int): NavController =
    Navigation.findNavController(this, viewId)
