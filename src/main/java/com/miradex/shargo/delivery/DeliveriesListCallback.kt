/*
 * Parses a response body into a list of SGDelivery for an ApiCallback, and sends every failure to
 * its onError as a message. A body that does not parse as a JSON array of deliveries is handed as
 * text to DeliveryClient.parseError, the same parser used for error bodies.
 */
package com.miradex.shargo.delivery

import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGServerParser
import com.miradex.shargo.network.ApiCallback
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeliveriesListCallback(
    private val callback: ApiCallback<ArrayList<SGDelivery>>
) : Callback<ResponseBody> {

    /**
     * A null body, as on any non-2xx status, and a body that is not a list of deliveries report
     * the server's error message.
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        response.body()?.let { body ->
            val responseString = body.string()
            // The body text was read once above because a ResponseBody can be consumed only once,
            // and the catch below needs the same text.
            val parseList = try {
                SGServerParser.parseDeliveriesArray(JSONArray(responseString))
            } catch (e: JSONException) {
                callback.onError(DeliveryClient.parseError(responseString).message)
                // Leaves onResponse so that onSuccess is not also called after the error.
                return
            }
            callback.onSuccess(parseList)
        } ?: callback.onError(DeliveryClient.parseError(response.errorBody()?.string()).message)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        callback.onError(DeliveryClient.networkErrorMessage(t))
    }
}
