/*
 * Turns the active-deliveries response into a list of SGDelivery for onSuccess, and reports
 * transport failures to onError with a fixed prefix.
 */
package com.miradex.shargo.delivery

import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGServerParser
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActiveDeliveriesCallback(
    private val onError: (String) -> Unit,
    private val onSuccess: (ArrayList<SGDelivery>) -> Unit
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            // The status code is not checked; whatever body arrives is parsed as a JSON array.
            val parseList = SGServerParser.parseDeliveriesArray(JSONArray(response.body()?.string()))
            onSuccess(parseList)
        } catch (e: Exception) {
            // Any read or parse exception ends as success with an empty list, so onError is
            // reached only by transport failures.
            onSuccess(arrayListOf())
        }

    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        onError("Error fetching active deliveries: ${t.message}")
    }
}
