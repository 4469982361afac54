package com.miradex.shargo.data

import com.google.gson.u.c_2

/**
 * One nullable price per vehicle type; null is distinct from a price of zero.
 */
data class SGPrice(

    @field:c_2("van")
    val van: Double? = null,

    @field:c_2("car")
    val car: Double? = null,

    @field:c_2("moto")
    val moto: Double? = null,

    @field:c_2("bike")
    val bike: Double? = null

)
