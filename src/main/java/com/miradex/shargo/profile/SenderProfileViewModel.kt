package com.miradex.shargo.profile

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.managers.DataManager
import com.miradex.shargo.network.AppApi
import com.miradex.shargo.profile.adapter.ProfileRowModel

class SenderProfileViewModel(private val application: SGAppDelegate,
                        private val repository: AppApi
                       ): ViewModel() {

    val name = MutableLiveData<String>()
    val imageUrl = MutableLiveData<String>()
    val rows = MutableLiveData<List<ProfileRowModel>>()
    val state = MutableLiveData<ProfileScreenState>()

    /**
     * Builds the menu rows from ProfileMenu.buildMenuItems and publishes them through rows; reload is
     * passed straight through.
     */
    fun loadRows(activity:AppCompatActivity, reload: Boolean) {
        val list = ProfileMenu.buildMenuItems(activity, reload, repository)
        rows.value = list
    }

    fun showLoading() {
        val editState = ProfileEditState.createEditState()
        state.value = editState
    }

    /**
     * Name and image URL change only when the manager holds a sender; otherwise both keep their
     * previous values. The screen is tracked either way.
     */
    fun loadProfile() {
        val manager = DataManager.getInstance()
        manager.sender?.let {
            name.value = it.fullName
            imageUrl.value = it.imageUrl
        }
        application.trackScreen("Sender Profile")
    }
}
