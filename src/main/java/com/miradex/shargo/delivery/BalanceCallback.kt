/*
 * Passes the SGBalance that Retrofit already converted to the ApiCallback when the call returns
 * one, and otherwise turns the server's error body or the transport failure into an error message.
 */
package com.miradex.shargo.delivery

import com.miradex.shargo.data.SGBalance
import com.miradex.shargo.network.ApiCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BalanceCallback(
    private val callback: ApiCallback<SGBalance>
) : Callback<SGBalance> {
    override fun onResponse(call: Call<SGBalance>, response: Response<SGBalance>) {
        val body = response.body()
        // Both an exact 200 and a non-null body are needed; anything else reads the error body
        // instead.
        if (response.code() == 200 && body != null) {
            callback.onSuccess(body)
        } else {
            val err = DeliveryClient.parseError(response.errorBody()?.string())
            callback.onError(err.message)
        }
    }

    override fun onFailure(call: Call<SGBalance>, t: Throwable) {
        callback.onError(DeliveryClient.networkErrorMessage(t))
    }
}
