/*
 * Describes one screen update for the delivery list feature: a DeliveryListEvent naming what the
 * view should do, plus whatever payload that event needs, such as a delivery, map items, marker
 * options, a global-view flag or a message. Callers build states through the Factory companion
 * rather than the constructor. Each factory sets the event together with the fields it carries and
 * leaves the rest null. The view reads viewState first to decide how to react, then reads only the
 * fields that event fills.
 */
package com.miradex.shargo.features.deliverylist

import com.google.android.gms.maps.model.MarkerOptions
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.features.deliverylist.map.MapDeliveryItem

/**
 * All payload fields default to null, so a consumer must check which event it got before relying
 * on a field; for example backFromList() leaves delivery, markers and message all null.
 */
class DeliveryListUiState(
    val viewState: DeliveryListEvent,
    val delivery: SGDelivery? = null,
    val viewModels: ArrayList<MapDeliveryItem>? = null,
    val markers: ArrayList<MarkerOptions>? = null,
    val globalView: Boolean? = null,
    val message: String? = null
) {
    companion object Factory {

        fun backFromList() = DeliveryListUiState(DeliveryListEvent.BACK_FROM_LIST)
        fun backFromMap() = DeliveryListUiState(DeliveryListEvent.BACK_FROM_MAP)

        fun showDestinationDetail(delivery: SGDelivery?) =
            DeliveryListUiState(DeliveryListEvent.SHOW_DESTINATION_DETAIL, delivery)

        fun close() = DeliveryListUiState(DeliveryListEvent.CLOSE)

        fun launchSignatureSelector(delivery: SGDelivery) =
            DeliveryListUiState(DeliveryListEvent.LAUNCH_SIGNATURE_SELECTOR, delivery)

        fun launchPickupSelector(delivery: SGDelivery?) =
            DeliveryListUiState(DeliveryListEvent.LAUNCH_PICKUP_SELECTOR, delivery)

        fun launchMultipleDestSelector(delivery: SGDelivery?) =
            DeliveryListUiState(DeliveryListEvent.LAUNCH_MULTIPLE_DEST_SELECTOR, delivery)

        fun showDeliveryAcceptOrReject(delivery: SGDelivery?) =
            DeliveryListUiState(DeliveryListEvent.SHOW_DELIVERY_ACCEPT_OR_REJECT, delivery)

        /**
         * globalView takes the value of centerAllDestinations, and delivery stays null when the
         * caller omits it.
         */
        fun showGlobalViewMap(markers: ArrayList<MarkerOptions>, centerAllDestinations: Boolean, delivery : SGDelivery? = null) =
            DeliveryListUiState(
                DeliveryListEvent.SHOW_GLOBAL_VIEW_MAP,
                markers = markers,
                globalView = centerAllDestinations,
                delivery = delivery
            )

        /**
         * The single-destination, multiple-destination and pickup map states share the same shape
         * of bottom sheet items plus markers; only the multiple-destination variant carries no
         * delivery.
         */
        fun showSingleDestination(viewModels: ArrayList<MapDeliveryItem>, markers: ArrayList<MarkerOptions>, delivery: SGDelivery?) =
            DeliveryListUiState(
                DeliveryListEvent.SHOW_SINGLE_DESTINATION,
                viewModels = viewModels,
                markers = markers,
                delivery = delivery
            )

        fun showMultipleDestination(viewModels: ArrayList<MapDeliveryItem>, markers: ArrayList<MarkerOptions>) =
            DeliveryListUiState(DeliveryListEvent.SHOW_MULTIPLE_DESTINATION, viewModels = viewModels, markers = markers)

        fun showMapPickup(viewModels: ArrayList<MapDeliveryItem>, markers: ArrayList<MarkerOptions>, delivery: SGDelivery?) =
            DeliveryListUiState(
                DeliveryListEvent.SHOW_MAP_PICKUP,
                viewModels = viewModels,
                markers = markers,
                delivery = delivery
            )

        /**
         * The added, changed and removed notices carry only a message, and that message may be
         * null.
         */
        fun showDeliveryAdded(message: String?) =
            DeliveryListUiState(DeliveryListEvent.SHOW_DELIVERY_ADDED, message = message)

        fun showDeliveryChanged(message: String?) =
            DeliveryListUiState(DeliveryListEvent.SHOW_DELIVERY_CHANGED, message = message)

        fun showDeliveryRemoved(message: String?) =
            DeliveryListUiState(DeliveryListEvent.SHOW_DELIVERY_REMOVED, message = message)


        /**
         * Unlike the notice factories, showError requires a non-null message and showSuccess
         * requires a non-null delivery.
         */
        fun showError(errorMessage: String) =
            DeliveryListUiState(DeliveryListEvent.ERROR, message = errorMessage)

        fun showSuccess(delivery: SGDelivery) =
            DeliveryListUiState(DeliveryListEvent.SUCCESS, delivery = delivery)

        fun showInProgress() = DeliveryListUiState(DeliveryListEvent.IN_PROGRESS)
    }
}
