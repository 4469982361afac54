/*
 * For a slot call with no response body, a 2xx status gives onSuccess(true), any other status
 * gives onError() with no message, and a transport failure gives onError with the network message.
 */
package com.miradex.shargo.delivery

import com.miradex.shargo.network.ApiCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SlotUnassignCallback(
    private val callback: ApiCallback<Boolean>
) : Callback<Void?> {
    override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
        if (response.isSuccessful) {
            callback.onSuccess(true)
        } else
            callback.onError()
    }

    override fun onFailure(call: Call<Void?>, t: Throwable) {
        callback.onError(DeliveryClient.networkErrorMessage(t))

    }
}
