/*
 * Builds a SplashViewModel with the given delegate and repository for any requested class; the
 * unchecked cast assumes modelClass is SplashViewModel.
 */
package com.miradex.shargo.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.network.AppApi

class SplashViewModelFactory(private val appDelegate: SGAppDelegate, private val repository: AppApi) : ViewModelProvider.Factory {

    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        return (SplashViewModel(appDelegate, repository) as T)
    }

}
