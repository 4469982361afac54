/*
 * Maps the QR pickup call onto two lambdas: onSuccess for any 2xx status, and onError with the
 * fixed text "Error sending QR" for any other status or a transport failure; the error body is
 * never read.
 */
package com.miradex.shargo.delivery

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QrSendCallback(
    private val onError: (String) -> Unit,
    private val onSuccess: () -> Unit
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful)
            onSuccess()
        else
            onError("Error sending QR")
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        onError("Error sending QR")
    }

}
