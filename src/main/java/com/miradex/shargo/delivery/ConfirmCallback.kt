package com.miradex.shargo.delivery

import com.miradex.shargo.network.ApiCallback
import g.d0
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfirmCallback(
    private val callback: ApiCallback<Boolean>
) : Callback<d0> {
    /**
     * Any HTTP response, whatever its status, is reported as success. Only transport failures
     * reach onError.
     */
    override fun onResponse(call: Call<d0>, response: Response<d0>) {
        callback.onSuccess()
    }

    override fun onFailure(call: Call<d0>, t: Throwable) {
        callback.onError(DeliveryClient.networkErrorMessage(t))
    }
}
