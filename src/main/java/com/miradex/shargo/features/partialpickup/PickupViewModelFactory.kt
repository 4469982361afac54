/*
 * Supplies the pickup ViewModel with the given DeliveryApi; create returns a
 * PickupSelectorViewModel whatever class is requested.
 */
package com.miradex.shargo.features.partialpickup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.miradex.shargo.network.DeliveryApi

class PickupViewModelFactory(private val repository: DeliveryApi) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = PickupSelectorViewModel(repository) as T

}
