/*
 * Builds a Driver from the profile response, updates the shared DataManager driver with it, and
 * then hands it to the ApiCallback. Gson fills most fields, the raw JSON supplies transport, and
 * payment comes from DataManager, not from the response.
 */
package com.miradex.shargo.delivery

import com.google.gson.Gson
import com.miradex.shargo.Driver
import com.miradex.shargo.managers.DataManager
import com.miradex.shargo.network.ApiCallback
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DriverProfileCallback(
    private val callback: ApiCallback<Driver>
) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        response.body()?.let { body ->
            val gson = Gson()
            // The body is read once into a string so that Gson and JSONObject can both parse the
            // same text.
            val json = body.string()
            val jsonObject = JSONObject(json)
            val driver = gson.fromJson(json, Driver::class.java)
            // Only the first entry of a non-empty transport array is kept, e.g. [3, 5] gives 3; a
            // missing or empty array leaves whatever Gson set.
            if (jsonObject.has("transport") && jsonObject.getJSONArray("transport").length() > 0) {
                driver.transport = jsonObject.getJSONArray("transport").getInt(0)
            }
            driver.payment = DataManager.getInstance().paymentMethod
            // This runs before onSuccess, so the shared driver already holds the new details when
            // the caller is notified.
            DataManager.getInstance().driver.updateDetails(
                driver.objectId, driver.firstName, driver.lastName,
                driver.email, driver.phone, driver.imageUrl,
                driver.transport, driver.ratingAverage, DataManager.getInstance().paymentMethod,
                driver.status, driver.city
            )
            callback.onSuccess(driver)
        } ?: run {
            val err = DeliveryClient.parseError(response.errorBody()?.string())
            callback.onError(err.message)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        callback.onError(DeliveryClient.networkErrorMessage(t))
    }
}
