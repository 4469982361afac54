/*
 * Gson model of a latest-version reply; each JSON key maps through its field annotation, and
 * absent keys stay null.
 */
package com.miradex.shargo.data

import com.google.gson.annotations.SerializedName

data class SGLatestVersion(

    @field:SerializedName("app")
    val app: String? = null,

    @field:SerializedName("version")
    val version: String? = null,

    @field:SerializedName("superuserDetectionEnabled")
    val superuserDetectionEnabled: Boolean? = null,

    @field:SerializedName("buildNumber")
    val buildNumber: Int? = null

)
