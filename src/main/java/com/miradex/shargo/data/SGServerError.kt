/*
 * Server error body with code, message and key; unlike the other models, its properties are
 * mutable vars.
 */
package com.miradex.shargo.data

import com.google.gson.annotations.SerializedName

data class SGServerError(

        @SerializedName("errorCode")
        var errorCode: String? = null,

        @SerializedName("message")
        var message: String? = null,

        @SerializedName("key")
        var key: String? = null
)
