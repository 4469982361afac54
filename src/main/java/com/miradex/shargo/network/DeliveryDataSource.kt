/*
 * Declares the delivery operations a data source offers to senders, drivers or both. Two call
 * styles coexist. Suspend functions return their outcome wrapped in `ApiResult`. The other
 * functions return nothing and report later through an `ApiCallback`, whose type argument is the
 * payload on success.
 */
package com.miradex.shargo.network

import android.location.Location

import com.miradex.shargo.custom_classes.SGDestination
import com.miradex.shargo.custom_classes.SGDriverThin
import com.miradex.shargo.custom_classes.SGLocation
import com.miradex.shargo.custom_classes.SGPromotion
import com.miradex.shargo.custom_classes.SGTimetable
import com.miradex.shargo.custom_classes.SGUserDeliveries
import com.miradex.shargo.data.SGBraintreeResponse
import com.miradex.shargo.data.SGFareEstimate

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import org.json.JSONException

/**
 * `requestDelivery` is declared to throw `JSONException` in addition to returning `ApiResult`.
 */
interface DeliveryDataSource {

    // ------------------------------------------------------------
    // Sender Data Source
    // ------------------------------------------------------------
    @Throws(JSONException::class)
    suspend fun requestDelivery(
        location: SGLocation,
        destinations: ArrayList<SGDestination>,
        promotionResponse: Int,
        promotion: SGPromotion?,
        finalDate: Date?,
        deliveryId: String?,
        cardId: String?,
    ): ApiResult<String>


    /**
     * Callers must be in a coroutine; the token and card data arrive inside `ApiResult` rather
     * than through a callback.
     */
    suspend fun fetchBraintreeToken(): ApiResult<SGBraintreeResponse>

    fun rateDriverFromApp(rating: Float, deliverId: String, callback: ApiCallback<Boolean>)

    /**
     * `pageNum` selects one page of history, so callers request pages one at a time.
     */
    fun loadDeliveryHistory(pageNum: Int, callback: ApiCallback<SGUserDeliveries>)

    /**
     * Takes a platform `Location` rather than an `SGLocation`, unlike the other sender methods.
     */
    fun loadNearbyDrivers(deliveryLocation: Location, callback: ApiCallback<ArrayList<SGDriverThin>>)

    /**
     * A null `deliveryDate` is allowed by the signature.
     */
    fun fetchFareEstimate(location: SGLocation, destinations: ArrayList<SGDestination>, deliveryDate: Date?, callback: ApiCallback<SGFareEstimate>)

    fun removeCard(cardId: String, callback: ApiCallback<Boolean>)

    // ------------------------------------------------------------
    // DRIVER Data Source
    // ------------------------------------------------------------
    fun loadTimetable(callback: ApiCallback<ArrayList<SGTimetable>>)


    // ------------------------------------------------------------
    // Both Data Source
    // ------------------------------------------------------------



    fun loadUserProfile(isDriver: Boolean, callback: ApiCallback<HashMap<String, Any>>)

    /**
     * The Boolean payload reports the outcome of the reset request.
     */
    fun requestPasswordReset(email: String, callback: ApiCallback<Boolean>)

    fun signOutUser(callback: ApiCallback<Boolean>)


}//interface
