/*
 * Reports the result of the signature drop-off to an ApiCallback, treating an exact 200 or a
 * server error code of NF010 as success.
 */
package com.miradex.shargo.delivery

import com.miradex.shargo.network.ApiCallback
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignatureSubmitCallback(
    private val callback: ApiCallback<Boolean>
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.code() == 200)
            callback.onSuccess()
        else {
            val err = DeliveryClient.parseError(response.errorBody()?.string())
            if (err.errorCode == "NF010")
                callback.onSuccess()
            else
                callback.onError(err.message)
        }

    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // A transport failure calls onError with no message, unlike the server-error path above.
        callback.onError()
    }
}
