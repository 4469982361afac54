/*
 * Gives ViewModelProvider an SGEditProfileViewModel wrapping the given data source, cast to the
 * requested type without checking modelClass.
 */
package com.miradex.shargo.editprofile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.miradex.shargo.network.DeliveryDataSource

class EditProfileViewModelFactory(private val repository: DeliveryDataSource) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SGEditProfileViewModel(repository) as T
    }
}
