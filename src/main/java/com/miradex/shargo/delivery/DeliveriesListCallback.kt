package com.miradex.shargo.delivery

import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGServerParser
import com.miradex.shargo.network.ApiCallback
import g.d0
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeliveriesListCallback(
    private val callback: ApiCallback<ArrayList<SGDelivery>>
) : Callback<d0> {

    /**
     * A null body, as on any non-2xx status, reports nothing to the callback. A malformed body
     * throws from JSONArray.
     */
    override fun onResponse(call: Call<d0>, response: Response<d0>) {
        response.body()?.let { body ->
            val responseString = body.g()
            val parseList = SGServerParser.parseDeliveriesArray(JSONArray(responseString))
            callback.onSuccess(parseList)
        }
    }

    override fun onFailure(call: Call<d0>, t: Throwable) {
        callback.onError(DeliveryClient.networkErrorMessage(t))
    }
}
