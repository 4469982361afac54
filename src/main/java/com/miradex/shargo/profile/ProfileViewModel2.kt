package com.miradex.shargo.profile

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.managers.SGGreenDaoManager
import com.miradex.shargo.network.AppApi
import com.miradex.shargo.profile.adapter.ProfileRowModel

class ProfileViewModel2(private val application: SGAppDelegate,
                        private val repository: AppApi
                       ): ViewModel() {

    val name = MutableLiveData<String>()
    val email = MutableLiveData<String>()
    val rows = MutableLiveData<List<ProfileRowModel>>()
    val state = MutableLiveData<ProfileScreenState>()

    /**
     * Builds the menu rows from ProfileMenu.actions and publishes them through rows; reload is
     * passed straight through.
     */
    fun loadRows(activity:AppCompatActivity, reload: Boolean) {
        val list = ProfileMenu.actions.buildRows(activity, reload, repository)
        rows.b(list)
    }

    fun showLoading() {
        val editState = ProfileEditState.factory.createEditState()
        state.b(editState)
    }

    /**
     * Name and email change only when the manager holds a sender; otherwise both keep their
     * previous values. The screen is tracked either way.
     */
    fun loadProfile() {
        val manager = SGGreenDaoManager.getInstance()
        manager.sender?.let {
            name.b(it.fullName)
            email.b(it.imageUrl)
        }
        application.trackScreen("Sender Profile")
    }
}
