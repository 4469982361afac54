/*
 * Parses the delivery-history response into SGUserDeliveries for an ApiCallback when the status is
 * exactly 200, and otherwise reports the server's parsed error message.
 */
package com.miradex.shargo.delivery

import com.miradex.shargo.custom_classes.SGServerParser
import com.miradex.shargo.custom_classes.SGUserDeliveries
import com.miradex.shargo.network.ApiCallback
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserDeliveriesCallback(
    private val callback: ApiCallback<SGUserDeliveries>
) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.code() == 200) {
            // A 200 with no body calls neither onSuccess nor onError, and a body that is not a
            // JSON object throws from JSONObject without being caught here.
            response.body()?.let { body ->
                val responseString = body.string()
                callback.onSuccess(SGServerParser.parseUserDeliveries(JSONObject(responseString)))
            }
        } else {
            // The parsed error is passed to onError() as its message, like the
            // transport-failure path.
            callback.onError(DeliveryClient.parseError(response.errorBody()?.string()).message)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        callback.onError(DeliveryClient.networkErrorMessage(t))
    }
}
