/*
 * Runs a suspending call on the given dispatcher (IO by default) and turns its outcome into an
 * ApiResult, so callers branch on the result instead of catching exceptions.
 */
package com.miradex.shargo.network

import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

open class BaseRepository {
    suspend fun <T : Any> apiCall(dispatcher: CoroutineDispatcher = Dispatchers.IO, call: suspend () -> T) : ApiResult<T> {
        return withContext(dispatcher) {
            try {
                val result = call.invoke()
                ApiResult.Success(result)
            } catch (throwable: Throwable) {
                Log.d("Okhttp_error:", throwable.message ?: "")
                // An HttpException, meaning a non-2xx Retrofit response, becomes ServerError with
                // its message; every other throwable, such as an I/O failure, becomes
                // NetworkError2.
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
