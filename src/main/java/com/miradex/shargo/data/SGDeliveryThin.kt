/*
 * Gson model of a compact delivery update with an integer statusChanged, a status string and
 * lat/lon coordinates, all nullable.
 */
package com.miradex.shargo.data

import com.google.gson.annotations.SerializedName

data class SGDeliveryThin(
    @field:SerializedName("statusChanged") val statusChanged: Int? = null,
    @field:SerializedName("status") val status: String? = null,
    @field:SerializedName("lat") val lat: Double? = null,
    @field:SerializedName("lon") val lon: Double? = null
)
