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
     * A 2xx status is reported as success; any other status reports the server's error message.
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            callback.onSuccess()
        } else {
            callback.onError(DeliveryClient.parseError(response.errorBody()?.string()).message)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        callback.onError(DeliveryClient.networkErrorMessage(t))
    }
}
