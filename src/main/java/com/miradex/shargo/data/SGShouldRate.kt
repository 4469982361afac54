/*
 * Single integer rating flag parsed by Gson; null when the server omits it.
 */
package com.miradex.shargo.data

import com.google.gson.annotations.SerializedName

data class SGShouldRate(

    @field:SerializedName("shouldRate")
    val shouldRate: Int? = null

)
