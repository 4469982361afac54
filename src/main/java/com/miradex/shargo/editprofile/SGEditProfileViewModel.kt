/*
 * Drives the edit-profile screen through a LiveData of EditProfileState. When no driver is logged
 * in, creation checks whether payment methods should be shown. A payment-methods click fetches a
 * Braintree client token. Both paths make the same repository call, turn the loader on and then
 * off, and then post the outcome or an error. resetState puts the state back to idle.
 */
package com.miradex.shargo.editprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miradex.shargo.managers.DataManager
import com.miradex.shargo.network.ApiResult
import com.miradex.shargo.network.DeliveryDataSource
import kotlinx.coroutines.launch

class SGEditProfileViewModel(private val repository: DeliveryDataSource) : ViewModel() {
    private val mutableState: MutableLiveData<EditProfileState> = MutableLiveData()
    val state: LiveData<EditProfileState>
        get() = mutableState

    /**
     * Runs only when no driver is logged in; for a driver this block sets nothing, so state stays
     * empty until another call.
     */
    init {
        val manager = DataManager.getInstance()
        if (!manager.isDriverLoggedIn()) {
            viewModelScope.launch {
                mutableState.value = EditProfileState.showLoader(true)

                // check if customer is whitelisted
                val result = repository.fetchBraintreeToken()
                if (result is ApiResult.Success) {
                    // The loader-off value is set at once, while the outcome is posted and reaches
                    // observers afterwards on the main thread.
                    mutableState.value = EditProfileState.showLoader(false)
                    val data = result.value
                    val whitelist = data.whitelist
                    // A whitelist of exactly 1 hides the payment methods; null or any other value
                    // shows them.
                    if (whitelist != null && whitelist == 1) {
                        // whitelist user
                        mutableState.postValue(EditProfileState.showPaymentMethods(false))
                    } else {
                        mutableState.postValue(EditProfileState.showPaymentMethods(true))
                    }
                } else {
                    mutableState.value = EditProfileState.showLoader(false)
                    mutableState.postValue(EditProfileState.showError())
                }
            }
        }
    }

    fun onPaymentMethodsClicked() {
        mutableState.value = EditProfileState.showLoader(true)

        viewModelScope.launch {
            val result = repository.fetchBraintreeToken()
            if (result is ApiResult.Success) {
                mutableState.value = EditProfileState.showLoader(false)
                val data = result.value
                val clientToken = data.clientToken
                // A successful call without a client token is handled the same way as a failed
                // call.
                if (clientToken != null) {
                    mutableState.postValue(EditProfileState.showBraintree(clientToken))
                } else {
                    mutableState.value = EditProfileState.showLoader(false)
                    mutableState.postValue(EditProfileState.showError())
                }
            } else {
                mutableState.value = EditProfileState.showLoader(false)
                mutableState.postValue(EditProfileState.showError())
            }
        }
    }

    /**
     * Replacing the last state with idle means an observer that attaches later receives idle
     * instead of the earlier state.
     */
    fun resetState() {
        mutableState.postValue(EditProfileState.idle())

    }
}
