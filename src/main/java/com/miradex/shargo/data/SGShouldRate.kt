package com.miradex.shargo.data

import com.google.gson.u.c_2

/**
 * Nullable Int defaulting to null, which is distinct from a zero value.
 */
data class SGShouldRate(

    @field:c_2("shouldRate")
    val shouldRate: Int? = null

)
