/*
 * Gson balance model where JSON totalBalance fills weeklyEarnings and dailyBalance fills
 * dailyEarnings.
 */
package com.miradex.shargo.data

import com.google.gson.annotations.SerializedName

data class SGBalance(
    @field:SerializedName("totalBalance") val weeklyEarnings: Double? = 0.0,
    @field:SerializedName("dailyBalance") val dailyEarnings: Double? = 0.0,
    @field:SerializedName("status") val status: Int? = 0
)
