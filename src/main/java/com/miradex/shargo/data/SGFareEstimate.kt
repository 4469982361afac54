/*
 * Gson fare model: an SGPrice total, sender prices keyed by string, an integer whitelist, and a
 * promotion read from "_promotion_".
 */
package com.miradex.shargo.data

import com.google.gson.annotations.SerializedName
import com.miradex.shargo.custom_classes.SGPromotion
import java.util.HashMap

/**
 * senderPrice and promotion are var, so they can be reassigned after parsing.
 */
data class SGFareEstimate(
    @field:SerializedName("isRouting") val isRouting: Int? = null,
    @field:SerializedName("totalPrice") val totalPrice: SGPrice? = null,
    @field:SerializedName("senderPrice") var senderPrice: HashMap<String, Double>? = null,
    @field:SerializedName("whitelist") val whitelist: Int? = null,
    @field:SerializedName("_promotion_") var promotion: SGPromotion? = null
)
