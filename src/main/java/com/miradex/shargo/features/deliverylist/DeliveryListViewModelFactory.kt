/*
 * Builds a DeliveryListViewModel around the given DeliveryApi for every request and casts it to
 * whatever type T the caller asked for.
 */
package com.miradex.shargo.features.deliverylist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.miradex.shargo.network.DeliveryApi

class DeliveryListViewModelFactory(private val repository: DeliveryApi)
    : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DeliveryListViewModel(repository) as T
    }

}
