/*
 * Gson model wrapping one nullable fee amount that defaults to 0.0.
 */
package com.miradex.shargo.data

import com.google.gson.annotations.SerializedName

data class SGFee(
    @field:SerializedName("fee") val fee: Double? = 0.0
)
