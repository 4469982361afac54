/*
 * Carries one state change of the pickup selection screen. Each instance pairs a LoadState with
 * the payload that state needs, and the companion factory methods leave every other field at its
 * default.
 */
package com.miradex.shargo.features.partialpickup

import com.miradex.shargo.base.LoadState
import com.miradex.shargo.custom_classes.SGDelivery

class PickupResult(
        val viewState: LoadState,
        val destinationIds: List<String>? = null,
        val alertCount: Int? = null,
        val delivery: SGDelivery? = null,
        val keepProgress: Boolean = false
) {
    companion object PickupResultFactory {

        fun inProgress(keepProgress: Boolean) : PickupResult =
                PickupResult(LoadState.IN_PROGRESS, keepProgress = keepProgress)

        fun success(delivery: SGDelivery?) : PickupResult =
                PickupResult(LoadState.SUCCESS, delivery = delivery)

        /**
         * destinationsID holds the chosen ids and alertCount the total number of destinations. The
         * activity compares the two in its confirm dialog.
         */
        fun alert(destinationsID: List<String>, alertCount: Int) : PickupResult =
                PickupResult(LoadState.ALERT, destinationIds = destinationsID, alertCount = alertCount)

        fun error() : PickupResult =
                PickupResult(LoadState.ERROR)
    }
}
