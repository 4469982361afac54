package com.miradex.shargo.data

import com.google.gson.u.c_2

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class SGServerError(

        @c_2("errorCode")
        var errorCode: String? = null,

        @c_2("message")
        var message: String? = null,

        @c_2("key")
        var key: String? = null
)
