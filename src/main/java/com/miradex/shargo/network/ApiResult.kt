/*
 * Outcome of one API call: a value, a server error message, or a network failure.
 */
package com.miradex.shargo.network

sealed class ApiResult<out T> {
    data class Success<out T>(val value: T) : ApiResult<T>()
    data class ServerError (val value: String? = null) : ApiResult<Nothing>()
    object NetworkError2 : ApiResult<Nothing>()
}
