/*
 * Reports a slot call that has no response body: onSuccess(true) on any 2xx status, onError()
 * without a message on other statuses, and onError with the network message on a transport
 * failure.
 */
package com.miradex.shargo.delivery

import com.miradex.shargo.network.ApiCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SlotAssignCallback(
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
