package com.miradex.shargo.delivery

import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGServerParser
import g.d0
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reports one delivery parsed from a JSON object on 2xx. Other statuses and transport failures go
 * to onError with a text.
 */
class DeliveryByRoleCallback(
    private val onError: (String) -> Unit,
    private val onSuccess: (SGDelivery) -> Unit
) : Callback<d0> {

    override fun onResponse(call: Call<d0>, response: Response<d0>) {
        if (response.isSuccessful) {
            val responseString = response.body()?.g()
            onSuccess(SGServerParser.parseDelivery((JSONObject(responseString))))
        } else {
            onError(response.errorBody().toString())
        }
    }

    override fun onFailure(call: Call<d0>, t: Throwable) {
        // Falls back to "Server error" when the throwable carries no message.
        onError(t.message ?: "Server error")
    }
}
