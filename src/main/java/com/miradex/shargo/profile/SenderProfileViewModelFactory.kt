package com.miradex.shargo.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.network.AppApi

class SenderProfileViewModelFactory(
    private val application: SGAppDelegate,
    private val repository: AppApi

) : ViewModelProvider.Factory {

    /**
     * Always builds SenderProfileViewModel whatever modelClass is, so the cast holds only when that
     * class is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return  SenderProfileViewModel(application, repository) as T
    }
}
