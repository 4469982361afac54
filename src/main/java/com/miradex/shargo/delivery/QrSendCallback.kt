package com.miradex.shargo.delivery

import g.d0
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QrSendCallback(
    private val onError: (String) -> Unit,
    private val onSuccess: () -> Unit
) : Callback<d0> {

    /**
     * Both paths give the same fixed message, so callers cannot tell an HTTP error from a
     * transport failure.
     */
    override fun onResponse(call: Call<d0>, response: Response<d0>) {
        if (response.isSuccessful)
            onSuccess()
        else
            onError("Error sending QR")
    }

    override fun onFailure(call: Call<d0>, t: Throwable) {
        onError("Error sending QR")
    }

}
