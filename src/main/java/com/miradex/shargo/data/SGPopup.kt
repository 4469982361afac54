/*
 * Popup flags parsed by Gson; untyped host entries arrive as generic maps, numbers or strings.
 */
package com.miradex.shargo.data

import com.google.gson.annotations.SerializedName

data class SGPopup(

    @field:SerializedName("mgmCompletedHost")
    val mgmCompletedHost: List<Any>? = null,

    @field:SerializedName("mgmCompletedGuest")
    val mgmCompletedGuest: Boolean? = null

)
