/*
 * Wraps a Retrofit Call so the caller gets one callback with either a body or an SGServerError.
 * Transport failures become a network-error message from DeliveryClient, and responses go through
 * handleResponse, which sorts them by HTTP status.
 */
package com.miradex.shargo.base.calladapter

import com.miradex.shargo.data.SGServerError
import com.miradex.shargo.delivery.DeliveryClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handle different response cases.
 */
class ResultCall<R>(private val call: Call<R>) {
    /**
     * For a status in 500..599 or 400..499, the error body is read and passed to
     * DeliveryClient.parseError.
     */
    private val serverErrorRange = 500..599
    private val clientErrorRange = 400..499

    fun enqueue(responseHandler: (R?, SGServerError?) -> Unit) {
        call.enqueue(object : Callback<R> {
            // A transport failure gives a null body, and the error is null too when no Throwable
            // arrives.
            override fun onFailure(call: Call<R>?, t: Throwable?) {
                var error: SGServerError? = null
                if (t != null) {
                    error = SGServerError()
                    error.message = DeliveryClient.networkErrorMessage(t)
                }
                responseHandler(null, error)
            }

            override fun onResponse(call: Call<R>?, response: Response<R>?) {
                handleResponse(response, responseHandler)
            }

        })
    }

    private fun handleResponse(response: Response<R>?, responseHandler: (R?, SGServerError?) -> Unit) {
        if (response?.isSuccessful == true && response.body() != null) {
            responseHandler(response.body(), null)
        } else {
            // Any other case, such as a 2xx with no body, a 3xx, or a null response whose code is
            // null, falls to the else branch and passes response?.body() with no error.
            val code = response?.code()
            when {
                code in clientErrorRange -> {
                    val errorStr = response?.errorBody()?.string()
                    responseHandler(null, DeliveryClient.parseError(errorStr))
                }
                code in serverErrorRange -> {
                    val errorStr = response?.errorBody()?.string()
                    responseHandler(null, DeliveryClient.parseError(errorStr))
                }
                else -> {
                    /**
                     * Application error.
                     */
                    responseHandler(response?.body(), null)
                }
            }
        }
    }
}
