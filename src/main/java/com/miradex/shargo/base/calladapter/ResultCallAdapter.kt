/*
 * Retrofit adapter that reports responseType for body conversion and wraps each Call in a
 * ResultCall.
 */
package com.miradex.shargo.base.calladapter

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter

class ResultCallAdapter<R>(private val responseType: Type) : CallAdapter<R, Any> {

    override fun responseType() = responseType

    override fun adapt(call: Call<R>): Any = ResultCall(call)
}
