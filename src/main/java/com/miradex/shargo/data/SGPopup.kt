package com.miradex.shargo.data

import com.google.gson.u.c_2

/**
 * Both fields default to null, which is distinct from false or an empty list.
 */
data class SGPopup(

    @field:c_2("mgmCompletedHost")
    val mgmCompletedHost: List<Any>? = null,

    @field:c_2("mgmCompletedGuest")
    val mgmCompletedGuest: Boolean? = null

)
