package com.miradex.shargo.network

import android.util.Log
import kotlinx.coroutines.n0
import kotlinx.coroutines.withContext
import kotlinx.coroutines.x
import retrofit2.HttpException

open class BaseRepository {
    /**
     * Runs call on dispatcher and never throws: every Throwable becomes an ApiResult.
     */
    suspend fun <T : Any> apiCall(dispatcher: x = n0.b(), call: suspend () -> T) : ApiResult<T> {
        return withContext(dispatcher) {
            try {
                val result = call.invoke()
                ApiResult.Success(result)
            } catch (throwable: Throwable) {
                Log.d("Okhttp_error:", throwable.message ?: "")
                when(throwable){
                    is HttpException -> {
                        ApiResult.ServerError( throwable.message)
                    }
                    else -> {
                        ApiResult.NetworkError2
                    }
                }
            }
        }
    }
}
