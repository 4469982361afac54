/*
 * Two-outcome callback; both parameters default to null, so either may be invoked without
 * arguments.
 */
package com.miradex.shargo.network

interface ApiCallback<T> {
    fun onSuccess(value: T? = null)
    fun onError(value: String? = null)
}
