/*
 * Gson model holding the creditCards list of SGCard entries, null by default.
 */
package com.miradex.shargo.data

import com.google.gson.annotations.SerializedName
import com.miradex.shargo.custom_classes.SGCard

data class SGBrainTreeCustomer(
    @field:SerializedName("creditCards") val creditCards: List<SGCard>? = null
)
