/*
 * Hands the SGAppDelegate and AppApi it holds to a new ProfileViewModel on each create call,
 * whatever class is requested.
 */
package com.miradex.shargo.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.network.AppApi

class ProfileViewModelFactory(private val application: SGAppDelegate, private val repository: AppApi) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T
            = ProfileViewModel(application, repository) as T
}
