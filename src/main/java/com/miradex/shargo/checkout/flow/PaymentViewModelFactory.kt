/*
 * Supplies the ViewModelProvider with a NewPackagePaymentViewModel built around the
 * DeliveryDataSource passed to this factory, whatever class is requested.
 */
package com.miradex.shargo.checkout.flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.miradex.shargo.network.DeliveryDataSource

class PaymentViewModelFactory(private val repository: DeliveryDataSource) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = NewPackagePaymentViewModel(repository) as T
}
