/*
 * Gives the ViewModel provider a MapPoolViewModel built from the app delegate and delivery API
 * passed to this factory.
 */
package com.miradex.shargo.features.mappool

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.network.DeliveryApi

class MapPoolViewModelFactory(
    private val application: SGAppDelegate,
    private val repository: DeliveryApi,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked. Each call builds a new MapPoolViewModel and returns it
        // through an unchecked cast.
        return MapPoolViewModel(application, repository) as T
    }
}
