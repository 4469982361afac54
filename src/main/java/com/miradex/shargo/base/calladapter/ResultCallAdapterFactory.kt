package com.miradex.shargo.base.calladapter

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.CallAdapter
import retrofit2.Retrofit

class ResultCallAdapterFactory private constructor() : CallAdapter.Factory() {

    companion object {
        fun create(): ResultCallAdapterFactory {
            return ResultCallAdapterFactory()
        }
    }

    /**
     * Claims only ResultCall<T> return types. Anything else, including a raw ResultCall whose cast
     * fails, gets null so Retrofit asks the next factory.
     */
    override fun get(type: Type?, annotations: Array<out Annotation>?, retrofit: Retrofit?): CallAdapter<*, *>? {
        if (type == null) {
            return null
        }
        return try {
            /**
             * The wrapped type inside of Call<TYPE>.
             * If type param Call is not ParameterizedType than we do not handle it.
             */
            val callType = type as ParameterizedType

            /**
             * Result<TYPE>
             */
            val containerClass = callType.rawType

            /**
             * If container class is not result than we do not handle this call adapter.
             */
            if (containerClass != ResultCall::class.java) {
                return null
            }

            // T becomes the body type Retrofit converts into; ResultCall<User> converts to User.
            val containerTypeParameter = callType.actualTypeArguments[0]
            /**
             * ToDo is this ParameterizedType needed?
             */
            ResultCallAdapter<Any>(containerTypeParameter)
        } catch (e: ClassCastException) {
            null
        }
    }
}
