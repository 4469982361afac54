/*
 * Turns the slots-for-a-day response into a map for an ApiCallback. Non-2xx replies go through the
 * parsed error body, where code NF010 counts as success with no result. 2xx bodies are parsed as a
 * JSON object.
 */
package com.miradex.shargo.delivery

import com.miradex.shargo.custom_classes.SGServerParser
import com.miradex.shargo.network.ApiCallback
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SlotsCallback(
    private val callback: ApiCallback<HashMap<String, Any>>
) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val code = response.code()
        if (code !in 200..299) {
            val err = DeliveryClient.parseError(response.errorBody()?.string())
            if (err.errorCode == "NF010")
                callback.onSuccess()
            else
                callback.onError(err.message)
        } else {
            // A 2xx body must be a JSON object; anything else reaches onError as a connection
            // error.
            val result = try {
                // A null body becomes "", which JSONObject rejects with a JSONException, so it is
                // reported the same way as malformed JSON.
                SGServerParser.parseSlots(JSONObject(response.body()?.string() ?: ""))
            } catch (e: JSONException) {
                callback.onError(DeliveryClient.networkErrorMessage(e))
                // The return keeps onSuccess from also running after onError.
                return
            }
            callback.onSuccess(result)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        callback.onError(DeliveryClient.networkErrorMessage(t))
    }
}
