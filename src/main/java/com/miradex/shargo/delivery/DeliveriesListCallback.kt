package com.miradex.shargo.delivery

import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGServerParser
import com.miradex.shargo.network.ApiCallback
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeliveriesListCallback(
    private val callback: ApiCallback<ArrayList<SGDelivery>>
) : Callback<ResponseBody> {

    /**
     * A null body, as on any non-2xx status, reports nothing to the callback. A malformed body
     * throws from JSONArray.
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        response.body()?.let { body ->
            val responseString = body.string()
            val parseList = SGServerParser.parseDeliveriesArray(JSONArray(responseString))
            callback.onSuccess(parseList)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        callback.onError(DeliveryClient.networkErrorMessage(t))
    }
}
