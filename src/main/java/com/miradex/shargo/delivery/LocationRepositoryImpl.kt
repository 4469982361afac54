/*
 * Sends the driver's position to the server and looks up an address for a coordinate pair. Both
 * calls run asynchronously through Retrofit `enqueue` on the injected `ApiService`. Each public
 * method builds its request and passes a private adapter that turns Retrofit's failure or response
 * into `ApiCallback` `onSuccess` or `onError`. Network failures become a message from
 * `DeliveryClient.networkErrorMessage`, and HTTP errors become a message parsed from the error
 * body by `DeliveryClient.parseError`.
 */
package com.miradex.shargo.delivery

import com.miradex.shargo.custom_classes.SGCurrentLocation
import com.miradex.shargo.custom_classes.SGLocation
import com.miradex.shargo.network.ApiCallback
import com.miradex.shargo.network.ApiService
import com.miradex.shargo.network.LocationApi

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationRepositoryImpl(
    private val service: ApiService,
) : LocationApi {

    /**
     * Adapts the location-update reply: any successful status counts as success, and the response
     * body is never read, so `onSuccess` carries no data.
     */
    private class UpdateLocationCallback(
        private val callback: ApiCallback<Any>,
    ) : Callback<ResponseBody> {

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                callback.onSuccess()
            } else {
                // If there is no error body, the safe call passes null to `parseError`.
                val serverError = DeliveryClient.parseError(response.errorBody()?.string())
                callback.onError(serverError.message)
            }
        }
    }

    private class ReverseGeocodeCallback(
        private val callback: ApiCallback<SGLocation>,
    ) : Callback<SGLocation> {

        override fun onFailure(call: Call<SGLocation>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<SGLocation>, reverseLocation: Response<SGLocation>) {
            val body = reverseLocation.body()
            // This check is stricter than the update callback's: only status 200 with a parsed
            // body succeeds. Any other status, or a 200 without a body, goes to the error branch.
            if (reverseLocation.code() == 200 && body != null) {
                // Only a fully resolved address is passed on; otherwise success without data
                if (body.address != null && body.lat != null && body.lon != null) {
                    callback.onSuccess(body)
                } else {
                    callback.onSuccess()
                }
            } else {
                val serverError = DeliveryClient.parseError(reverseLocation.errorBody()?.string())
                callback.onError(serverError.message)
            }
        }
    }

    override fun updateLocation(
        currentLocation: SGCurrentLocation,
        callback: ApiCallback<Any>,
    ) {
        val newLocation = hashMapOf<String, Any>()
        newLocation["type"] = "Point"
        // The order is longitude first, as a GeoJSON Point requires. For example, lat 52.5 and lon
        // 13.4 become `coordinates` [13.4, 52.5] inside `{"currentLocation": {...}}`.
        newLocation["coordinates"] = listOf(currentLocation.longitude, currentLocation.latitude)
        val body = hashMapOf<String, Any>()
        body["currentLocation"] = newLocation
        service.updateDriverLocation(body).enqueue(UpdateLocationCallback(callback))
    }

    override fun fetchLocation(
        latitude: Double,
        longitude: Double,
        callback: ApiCallback<SGLocation>,
    ) {
        // The query uses the reverse order of `updateLocation`: latitude first. For example, 52.5
        // and 13.4 become "52.5,13.4".
        service.reverseGeocode("$latitude,$longitude").enqueue(ReverseGeocodeCallback(callback))
    }
}
