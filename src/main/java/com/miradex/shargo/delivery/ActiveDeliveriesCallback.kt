package com.miradex.shargo.delivery

import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGServerParser
import g.d0
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActiveDeliveriesCallback(
    private val onError: (String) -> Unit,
    private val onSuccess: (ArrayList<SGDelivery>) -> Unit
) : Callback<d0> {

    override fun onResponse(call: Call<d0>, response: Response<d0>) {
        // Any parse failure, including a null body from an error status, yields an empty list
        // through onSuccess. onError is reserved for transport failures.
        try {
            val parseList = SGServerParser.parseDeliveriesArray(JSONArray(response.body()?.g()))
            onSuccess(parseList)
        } catch (e: Exception) {
            onSuccess(arrayListOf())
        }

    }

    override fun onFailure(call: Call<d0>, t: Throwable) {
        onError("Error fetching active deliveries: ${t.message}")
    }
}
