/*
 * Runs the sender's delivery operations against ApiService and hands each result back in one of
 * two ways. Most methods enqueue a Retrofit call with a private Callback class that parses the raw
 * body and reports to the caller's ApiCallback. The two suspend methods instead run inside apiCall
 * and return an ApiResult. Along the way the code touches shared singletons: it reads the sender
 * id from DataManager, writes the sender's city there, stores the Braintree client token in
 * DataSource and sets an inviteFriend flag through NavigationUtils. Transport failures go through
 * DeliveryClient.networkErrorMessage, and server error bodies go through
 * DeliveryClient.parseError.
 */
package com.miradex.shargo.delivery

import com.google.gson.Gson
import com.miradex.shargo.custom_classes.SGDestination
import com.miradex.shargo.custom_classes.SGDriverThin
import com.miradex.shargo.custom_classes.SGLocation
import com.miradex.shargo.custom_classes.SGPromotion
import com.miradex.shargo.custom_classes.SGServerParser
import com.miradex.shargo.custom_classes.SGTimetable
import com.miradex.shargo.custom_classes.SGUserDeliveries
import com.miradex.shargo.data.SGBraintreeResponse
import com.miradex.shargo.data.SGFareEstimate
import com.miradex.shargo.data.SGShouldRate
import com.miradex.shargo.managers.DataManager
import com.miradex.shargo.managers.DataSource
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.network.ApiCallback
import com.miradex.shargo.network.ApiResult
import com.miradex.shargo.network.ApiService
import com.miradex.shargo.network.BaseRepository
import com.miradex.shargo.network.DeliveryDataSource
import com.miradex.shargo.utils.NavigationUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sender-side [DeliveryDataSource] implementation:
 *   - load timetable
 *   - request delivery (with destinations array, orderDate, sender-side fields)
 *   - apply a promo code
 *   - delete a delivery
 *   - rate driver
 *   - check whether the sender should rate
 *   - load sender's delivery history
 *   - fare estimate calculation
 *   - Braintree client token
 *   - nearby drivers
 *   - search history
 */
class SenderRepositoryImpl(
    private val application: SGAppDelegate,
    private val service: ApiService
) : BaseRepository(), DeliveryDataSource {

    // region Sender timetable ---------------------------------------

    override fun loadTimetable(callback: ApiCallback<java.util.ArrayList<SGTimetable>>) {
        // Takes no parameters; TimetableCallback turns the returned JSON array into SGTimetable
        // entries.
        service.getCalendar().enqueue(TimetableCallback(callback))
    }

    // endregion

    // region Sender delivery requests -------------------------------

    override suspend fun requestDelivery(
        pickupLocation: SGLocation,
        destinations: ArrayList<SGDestination>,
        transport: Int,
        promotion: SGPromotion?,
        date: java.util.Date?,
        paymentNonce: String?,
        deviceData: String?
    ): ApiResult<String> {
        val formattedDestinations = ArrayList<SGDestination>()
        for (destination in destinations) {
            // The JSON object is built but only the destination itself is sent
            val destinationObject = JSONObject().apply {
                put("dropoffLocation", destination.dropoffLocation.formattedData())
                put("numPackages", destination.numPackages)
                put("receptorName", destination.receptorName)
                put("receptorPhone", destination.receptorPhone)
            }
            formattedDestinations.add(destination)
        }

        // Optional keys are added only when their value is non-null, so the server sees them
        // absent rather than null. pickupLocation and the destination objects go in as objects and
        // are serialized by the service layer.
        val info = HashMap<String, Any?>()
        info["pickupLocation"] = pickupLocation
        info["destinations"] = formattedDestinations
        promotion?.let { info["promotion"] = it.identifier }
        // orderDate is the epoch-millisecond value as a decimal string, e.g. a Date whose time is
        // 5000 becomes "5000".
        date?.let { info["orderDate"] = String.format("%d", it.time) }
        info["transport"] = transport
        // The sender id comes from DataManager's current sender, not from a parameter, so a sender
        // must already be loaded there.
        info["sender"] = DataManager.getInstance().sender.userId
        paymentNonce?.let { info["paymentNonce"] = it }
        deviceData?.let { info["deviceData"] = it }

        // Both bad-response paths throw inside the apiCall block: a null body, or a JSON reply
        // without "_id". On success the result is that "_id" string.
        return apiCall {
            service.createDelivery(info)?.let { body ->
                val json = JSONObject(body.string())
                if (json.has("inviteFriend")) {
                    // The flag is only ever set to true here, never cleared, whenever the reply
                    // carries an inviteFriend key, whatever that key's value is.
                    NavigationUtils.setBoolean(application, "inviteFriend", true)
                }
                if (json.has("_id")) {
                    json.getString("_id")
                } else {
                    throw IllegalArgumentException("Illegal response")
                }
            } ?: throw IllegalArgumentException("Illegal response")
        }
    }

    override fun removeCard(promoCode: String, callback: ApiCallback<Boolean>) {
        // Sends the given code to applyPromotion; PromoCodeCallback reports true on a 200 reply
        // with a body.
        service.applyPromotion(promoCode).enqueue(PromoCodeCallback(callback))
    }

    override fun requestPasswordReset(deliveryId: String, callback: ApiCallback<Boolean>) {
        // Deletes the delivery with this id; DeliveryCancelCallback turns the status into success
        // or an error message.
        service.deleteDelivery(deliveryId).enqueue(DeliveryCancelCallback(callback))
    }

    override fun rateDriverFromApp(
        rating: Float,
        deliveryId: String,
        callback: ApiCallback<Boolean>
    ) {
        // Sends the rating and the delivery id; success needs only a 2xx status, and the body is
        // ignored.
        service.rateDriver(rating, deliveryId).enqueue(RateDeliveryCallback(callback))
    }

    override fun signOutUser(callback: ApiCallback<Boolean>) {
        // Asks whether the sender should rate; ShouldRateCallback reports true only when the
        // server's shouldRate is exactly 1.
        service.shouldRateSender().enqueue(ShouldRateCallback(callback))
    }

    override fun loadDeliveryHistory(
        transport: Int,
        callback: ApiCallback<SGUserDeliveries>
    ) {
        // The transport value is passed through as the history filter.
        service.getSenderDeliveryHistory(transport).enqueue(UserDeliveriesCallback(callback))
    }

    override fun fetchFareEstimate(
        pickupLocation: SGLocation,
        destinations: ArrayList<SGDestination>,
        date: java.util.Date?,
        callback: ApiCallback<SGFareEstimate>
    ) {
        val params = HashMap<String, Any?>()
        params["pickupLocation"] = pickupLocation
        params["destinations"] = destinations
        // Unlike requestDelivery, orderDate is always put in the map and is null when no date is
        // given.
        params["orderDate"] = date?.let { String.format("%d", it.time) }
        service.getFareEstimate(params).enqueue(
            object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    callback.onError(DeliveryClient.networkErrorMessage(t))
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val body = response.body()
                    // Only status 200 with a body is parsed; any other status, including another
                    // 2xx such as 201, takes the error branch.
                    if (response.code() == 200 && body != null) {
                        val json = body.string()
                        val obj = JSONObject(json)
                        // Gson fills the estimate from the whole reply first. senderPrice and
                        // promotion are then re-parsed by hand and overwrite whatever Gson set for
                        // those two fields, so this order must stay.
                        val estimate = Gson().fromJson(json, SGFareEstimate::class.java)
                        if (obj.has("senderPrice")) {
                            val prices = obj.getJSONObject("senderPrice")
                            estimate.senderPrice = parsePrices(prices)
                        }
                        if (obj.has("promotion")) {
                            estimate.promotion = SGServerParser.parsePromotion(obj.getJSONObject("promotion"))
                        }
                        callback.onSuccess(estimate)
                    } else {
                        val parsedError = DeliveryClient.parseError(response.errorBody()?.string())
                        callback.onError(parsedError.message)
                    }
                }
            }
        )
    }

    /**
     * Copies every key of the object into a map. getDouble accepts numbers and numeric strings, so
     * {"a": 2, "b": "1.5"} gives a=2.0 and b=1.5; any other value throws JSONException out of the
     * response callback.
     */
    private fun parsePrices(json: JSONObject): HashMap<String, Double> {
        val prices = HashMap<String, Double>()
        val iterator = json.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = json.getDouble(key)
            prices[key] = value
        }
        return prices
    }

    override suspend fun fetchBraintreeToken(): ApiResult<SGBraintreeResponse> = apiCall {
        // The token is stored in DataSource before the response is returned, and only when
        // getBraintreeToken returns without throwing.
        service.getBraintreeToken().also { response ->
            DataSource.getInstance().clientToken = response.clientToken
        }
    }

    override fun loadNearbyDrivers(
        location: android.location.Location,
        callback: ApiCallback<java.util.ArrayList<SGDriverThin>>
    ) {
        // Latitude and longitude are passed in that order from the Android Location.
        service.getDriverInfo(location.latitude, location.longitude)
            .enqueue(NearbyDriversCallback(callback))
    }

    override fun loadUserProfile(start: Boolean, callback: ApiCallback<HashMap<String, Any>>) {
        // The start flag is not sent to the server; SearchHistoryCallback uses it when parsing the
        // locations.
        service.getSenderSearchHistory().enqueue(SearchHistoryCallback(callback, start))
    }

    // endregion

    // region Internal callbacks -------------------------------------

    private class ShouldRateCallback(private val callback: ApiCallback<Boolean>) :
        Callback<SGShouldRate> {
        override fun onFailure(call: Call<SGShouldRate>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<SGShouldRate>, response: Response<SGShouldRate>) {
            // There is no status check here. Retrofit gives a null body for a non-2xx reply, so an
            // error status, a missing body or any shouldRate other than 1 all report false, and
            // onError is called only on a network failure.
            val rate = response.body()
            callback.onSuccess(rate?.shouldRate == 1)
        }
    }

    private class RateDeliveryCallback(private val callback: ApiCallback<Boolean>) :
        Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        /**
         * A 2xx status is reported as success; any other status reports the server's error
         * message.
         */
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                callback.onSuccess()
            } else {
                callback.onError(DeliveryClient.parseError(response.errorBody()?.string()).message)
            }
        }
    }

    private class DeliveryCancelCallback(private val callback: ApiCallback<Boolean>) :
        Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        /**
         * As with rating, only a 2xx status counts as success here.
         */
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                callback.onSuccess()
            } else {
                callback.onError(DeliveryClient.parseError(response.errorBody()?.string()).message)
            }
        }
    }

    private class UserDeliveriesCallback(private val callback: ApiCallback<SGUserDeliveries>) :
        Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val body = response.body()
            // Same rule as the fare estimate: exactly 200 plus a body, then one JSON object is
            // parsed into SGUserDeliveries.
            if (response.code() == 200 && body != null) {
                val json = body.string()
                val deliveries = SGServerParser.parseUserDeliveries(JSONObject(json))
                callback.onSuccess(deliveries)
            } else {
                val parsedError = DeliveryClient.parseError(response.errorBody()?.string())
                callback.onError(parsedError.message)
            }
        }
    }

    private class NearbyDriversCallback(
        private val callback: ApiCallback<java.util.ArrayList<SGDriverThin>>
    ) : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val body = response.body()
            if (response.code() == 200 && body != null) {
                val arrayResponse = body.string()
                val array = org.json.JSONArray(arrayResponse)
                // The parser's result is copied into a java.util.ArrayList to match the callback's
                // declared type.
                val parsedDrivers = java.util.ArrayList(SGServerParser.parseDriversThin(array))
                callback.onSuccess(parsedDrivers)
            } else {
                val parsedError = DeliveryClient.parseError(response.errorBody()?.string())
                callback.onError(parsedError.message)
            }
        }
    }

    private class TimetableCallback(
        private val callback: ApiCallback<java.util.ArrayList<SGTimetable>>
    ) : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        /**
         * A missing body, as for an error status, is reported as an error.
         */
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val body = response.body()
            // No status check is needed, because Retrofit sets body() only for a 2xx reply. Any
            // such body must be a JSON array, or parsing throws.
            if (body != null) {
                val json = body.string()
                val array = org.json.JSONArray(json)
                val parsed = SGServerParser.parseServerTimetable(array)
                callback.onSuccess(parsed)
            } else {
                callback.onError(DeliveryClient.parseError(response.errorBody()?.string()).message)
            }
        }
    }

    private class SearchHistoryCallback(
        private val callback: ApiCallback<HashMap<String, Any>>,
        private val isStart: Boolean
    ) : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val body = response.body()
            if (response.code() == 200 && body != null) {
                val json = body.string()
                val obj = JSONObject(json)
                // The map handed to the callback holds only one key, "locations".
                val result = HashMap<String, Any>()
                val city = SGServerParser.parseCityFromSearchHistory(obj)
                // Only the city is updated; every other profile field is left unchanged
                DataManager.getInstance().sender.updateProfile(
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    city,
                    null
                )
                // isStart is forwarded to the parser together with the whole reply object.
                val locations = SGServerParser.parseLocationsArray(isStart, obj)
                result["locations"] = locations
                callback.onSuccess(result)
            } else {
                val parsedError = DeliveryClient.parseError(response.errorBody()?.string())
                callback.onError(parsedError.message)
            }
        }
    }

    private class PromoCodeCallback(private val callback: ApiCallback<Boolean>) :
        Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // The body's content is never read; reaching 200 with a non-null body is the whole
            // success test.
            if (response.code() == 200 && response.body() != null) {
                callback.onSuccess(true)
            } else {
                val parsedError = DeliveryClient.parseError(response.errorBody()?.string())
                callback.onError(parsedError.message)
            }
        }
    }

    // endregion
}
