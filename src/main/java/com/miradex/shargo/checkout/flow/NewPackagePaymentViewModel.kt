/*
 * Holds the payment decision for the new package screen as a stream of PaymentViewState values.
 * onCtaClicked fetches a Braintree token and chooses between the whitelist path and the drop-in.
 * The fragment then either calls submitDeliveryWithoutPayment or returns the drop-in outcome to
 * handleDropInResult. Both routes end in createDelivery, which sends the order through
 * DeliveryDataSource and reports FINISH or SHOW_ERROR.
 */
package com.miradex.shargo.checkout.flow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braintreepayments.api.dropin.DropInResult
import com.miradex.shargo.custom_classes.SGDestination
import com.miradex.shargo.custom_classes.SGLocation
import com.miradex.shargo.custom_classes.SGPromotion
import com.miradex.shargo.network.ApiResult
import com.miradex.shargo.network.DeliveryDataSource
import java.util.Date
import kotlinx.coroutines.launch

class NewPackagePaymentViewModel(private val repository: DeliveryDataSource) : ViewModel() {

    /**
     * Mutable and public; stateLiveData exposes the same object as read-only for observers.
     */
    val state = MutableLiveData<PaymentViewState>()

    val stateLiveData: LiveData<PaymentViewState>
        get() = state

    fun onCtaClicked() {
        // Assigned with value rather than postValue, so the loader appears at once. viewModelScope
        // runs on the main thread, which also permits the direct assignment after the fetch.
        state.value =
            PaymentViewState.Factory.inProgress(true)
        viewModelScope.launch {
            val result = repository.fetchBraintreeToken()

            state.value =
                PaymentViewState.Factory.inProgress(
                    false
                )

            if (result is ApiResult.Success) {
                val response = result.value

                // A whitelist flag of exactly 1 skips card payment; any other value sends the
                // client token to the drop-in.
                if (response.whitelist == 1) {
                    state.postValue(
                        PaymentViewState.Factory.whitelist()
                    )
                } else {
                    state.postValue(
                        PaymentViewState.Factory.showBraintree(
                            response.clientToken
                        )
                    )
                }
            } else {
                state.postValue(PaymentViewState.Factory.showError())
            }
        }
    }

    fun emitError(){
        state.postValue(PaymentViewState.Factory.showError())
    }

    fun emitReady(){
        state.postValue(PaymentViewState.Factory.none())
    }

    fun handleDropInResult(
        pickupLocation: SGLocation,
        destinations: ArrayList<SGDestination>,
        transportType: Int,
        promotion: SGPromotion?,
        date: Date?,
        dropInResult: DropInResult?
    ) {
        // Three checks guard the paid path: a missing result, a null or empty nonce, or null or
        // empty device data. Each one posts SHOW_ERROR, and no delivery request is made.
        if (dropInResult == null) {
            state.postValue(
                PaymentViewState.Factory.showError()
            )
            return
        }
        val nonce = dropInResult.paymentMethodNonce?.nonce

        if (nonce.isNullOrEmpty()) {
            state.postValue(
                PaymentViewState.Factory.showError()
            )
        } else {
            val deviceData = dropInResult.deviceData

            if (deviceData.isNullOrEmpty())
                state.postValue(
                    PaymentViewState.Factory.showError()
                )
            else {
                createDelivery(
                    dropInResult,
                    pickupLocation,
                    destinations,
                    transportType,
                    promotion,
                    date
                )
            }
        }
    }

    fun submitDeliveryWithoutPayment(
        pickupLocation: SGLocation,
        destinations: ArrayList<SGDestination>,
        transportType: Int,
        promotion: SGPromotion?,
        date: Date?
    ) {
        createDelivery(null, pickupLocation, destinations, transportType, promotion, date)
    }

    private fun createDelivery(
        dropInResult: DropInResult?,
        pickupLocation: SGLocation,
        destinations: ArrayList<SGDestination>,
        transportType: Int,
        promotion: SGPromotion?,
        date: Date?
    ) {
        viewModelScope.launch {
            // The ?. chain yields a null nonce and null device data when there is no drop-in
            // result, as on the whitelist path.
            val nonce = dropInResult?.paymentMethodNonce?.nonce
            val deviceData = dropInResult?.deviceData

            val result =
                repository.requestDelivery(
                    pickupLocation,
                    destinations,
                    transportType,
                    promotion,
                    date,
                    nonce,
                    deviceData
                )

            // Success posts FINISH, which the fragment turns into the success dialog; ServerError
            // and NetworkError2 post SHOW_ERROR.
            if (result is ApiResult.Success) {
                state.postValue(
                    PaymentViewState.Factory.finish()
                )
            } else if (result is ApiResult.ServerError || result is ApiResult.NetworkError2) {
                state.postValue(
                    PaymentViewState.Factory.showError()
                )
            }
        }
    }


}
