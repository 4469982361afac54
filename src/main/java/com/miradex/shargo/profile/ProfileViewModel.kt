/*
 * Holds the profile screen's LiveData: header fields copied from DataManager's current driver, the
 * menu rows ProfileMenu builds, and the edit-mode state. Every setter assigns value directly, so
 * the load and reset methods must run on the main thread.
 */
package com.miradex.shargo.profile

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.miradex.shargo.managers.DataManager
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.network.AppApi
import com.miradex.shargo.profile.adapter.ProfileRowModel
import com.miradex.shargo.utils.AppUtils

class ProfileViewModel(private val application: SGAppDelegate, private val repository: AppApi) :
    ViewModel() {

    val menuItems = MutableLiveData<List<ProfileRowModel>>()

    val viewState = MutableLiveData<ProfileScreenState>()

    val name = MutableLiveData<String>()
    val imageUrl = MutableLiveData<String>()
    val rating = MutableLiveData<String>()
    val badge = MutableLiveData<String>()

    fun loadProfile(courierIndex: Int) {

        val driver = DataManager.getInstance().driver
        // With no driver the header fields keep their old values, but the screen is still tracked.
        driver?.run {
            name.value = fullName
            // An index of 0 or more is shown in parentheses, so 3 gives "(3)"; -1 or below clears
            // the badge.
            badge.value = if (courierIndex > -1) "($courierIndex)" else ""
            var ratingStr = AppUtils.formatDecimal(ratingAverage)
            if (ratingStr == "-1") {
                ratingStr = "--"
            }
            rating.value = ratingStr
            // The qualifier is needed because inside run the bare imageUrl names the driver's
            // property.
            this@ProfileViewModel.imageUrl.value = imageUrl
        }

        application.trackScreen("Driver Profile")
    }

    fun resetViewState() {

        viewState.value = ProfileEditState.createEditState()
    }

    fun loadMenuItems(activity: AppCompatActivity, isDriver: Boolean) {
        menuItems.value = ProfileMenu.buildMenuItems(activity, isDriver, repository)
    }
}
