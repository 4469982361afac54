package com.miradex.shargo.data

import com.google.gson.u.c_2

/**
 * Every field defaults to null, so an absent key leaves null; check before use.
 */
data class SGLatestVersion(

    @field:c_2("app")
    val app: String? = null,

    @field:c_2("version")
    val version: String? = null,

    @field:c_2("superuserDetectionEnabled")
    val superuserDetectionEnabled: Boolean? = null,

    @field:c_2("buildNumber")
    val buildNumber: Int? = null

)
