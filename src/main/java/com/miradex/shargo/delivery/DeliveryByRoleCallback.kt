/*
 * Parses a single delivery from a successful response for the onSuccess lambda, and falls back to
 * the text "Server error" when neither the parsed error nor the transport failure supplies a
 * message.
 */
package com.miradex.shargo.delivery

import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGServerParser
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeliveryByRoleCallback(
    private val onError: (String) -> Unit,
    private val onSuccess: (SGDelivery) -> Unit
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            val responseString = response.body()?.string()
            // A body that is not a JSON object makes JSONObject throw, and this method does not
            // catch it.
            onSuccess(SGServerParser.parseDelivery((JSONObject(responseString))))
        } else {
            onError(DeliveryClient.parseError(response.errorBody()?.string()).message ?: "Server error")
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        onError(t.message ?: "Server error")
    }
}
