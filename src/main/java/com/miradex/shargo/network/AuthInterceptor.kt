/*
 * Copies every entry of DataSource's headers2 map onto each outgoing OkHttp request, then passes
 * the rebuilt request down the chain.
 */
package com.miradex.shargo.network

import com.miradex.shargo.managers.DataSource
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val headers = DataSource.getInstance().headers2

        val original = chain.request ()

        val requestBuilder = original.newBuilder()

        headers.forEach{
            // addHeader appends rather than replaces, so a name already on the request ends up
            // twice.
            requestBuilder.addHeader(it.key, it.value)
        }
        val request = requestBuilder.build()

        return chain.proceed(request)
    }
}
