package com.miradex.shargo.delivery

import com.miradex.shargo.network.ApiCallback
import g.d0
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignatureSubmitCallback(
    private val callback: ApiCallback<Boolean>
) : Callback<d0> {

    override fun onResponse(call: Call<d0>, response: Response<d0>) {
        // Only exactly 200 counts as success; other 2xx codes go through error parsing.
        if (response.code() == 200)
            callback.onSuccess()
        else {
            val err = DeliveryClient.parseError(response.errorBody()?.g())
            // Error code NF010 is also reported as success.
            if (err.errorCode == "NF010")
                callback.onSuccess()
            else
                callback.onError(err.message)
        }

    }

    override fun onFailure(call: Call<d0>, t: Throwable) {
        // Transport failures call onError() without a message.
        callback.onError()
    }
}
