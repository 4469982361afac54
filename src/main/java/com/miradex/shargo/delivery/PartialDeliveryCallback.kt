/*
 * Reports the partial-pickup result as a parsed delivery or null, and calls onError, which takes
 * no message, only on a transport failure.
 */
package com.miradex.shargo.delivery

import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGServerParser
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PartialDeliveryCallback(
    private val onError: () -> Unit,
    private val onSuccess: (SGDelivery?) -> Unit
) : Callback<ResponseBody?> {
    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        // A null body, which Retrofit gives for any non-2xx status, goes to onSuccess with null
        // rather than to onError.
        response.body()?.let { body ->
            val s = body.string()
            onSuccess(SGServerParser.parsePartialDelivery((JSONObject(s))))
        } ?: onSuccess(null)
    }

    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        onError()
    }
}
