/*
 * Gson model carrying a client token, an integer whitelist value and a nested customer with saved
 * cards.
 */
package com.miradex.shargo.data

import com.google.gson.annotations.SerializedName

data class SGBraintreeResponse(
    @field:SerializedName("clientToken") val clientToken: String? = null,
    @field:SerializedName("whitelist") val whitelist: Int? = null,
    @field:SerializedName("customer") val customer: SGBrainTreeCustomer? = null
)
