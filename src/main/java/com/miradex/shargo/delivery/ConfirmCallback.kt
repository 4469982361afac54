package com.miradex.shargo.delivery

import com.miradex.shargo.network.ApiCallback
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfirmCallback(
    private val callback: ApiCallback<Boolean>
) : Callback<ResponseBody> {
    /**
     * Any HTTP response, whatever its status, is reported as success. Only transport failures
     * reach onError.
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        callback.onSuccess()
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        callback.onError(DeliveryClient.networkErrorMessage(t))
    }
}
