/*
 * Gson model holding one price per vehicle kind; any kind absent from the JSON stays null.
 */
package com.miradex.shargo.data

import com.google.gson.annotations.SerializedName

data class SGPrice(

    @field:SerializedName("van")
    val van: Double? = null,

    @field:SerializedName("car")
    val car: Double? = null,

    @field:SerializedName("moto")
    val moto: Double? = null,

    @field:SerializedName("bike")
    val bike: Double? = null

)
