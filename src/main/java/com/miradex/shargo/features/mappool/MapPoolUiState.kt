/*
 * Describes one command or state for the map pool screen: a MapPoolViewState plus the payload that
 * command uses. Each companion factory sets the view state and its matching field and leaves the
 * others at their defaults. A consumer should read only the field tied to the viewState it
 * receives. All properties are read-only vals, so each event builds a new instance.
 */
package com.miradex.shargo.features.mappool

import com.google.android.gms.maps.model.LatLng
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.driver.delivery.SGDriverActiveDeliveries

/**
 * Unless a factory overrides them, qrMode defaults to true, inProgress to false and sliderOpen to
 * false. The nullable payloads stay null when their command does not use them.
 */
class MapPoolUiState(
    val viewState: MapPoolViewState,
    val delivery: SGDelivery? = null,
    val qrMode: Boolean = true,
    val inProgress: Boolean = false,
    val sliderOpen: Boolean = false,
    val message: String? = null,
    // Accepted but not stored.
    elapsedMinutes: Int? = null,
    // Optional coordinates for navigation dialogs / external apps.
    val coord: LatLng? = null,
    val packageName: String? = null,

    val activeDeliveries:SGDriverActiveDeliveries? = null,
    val qrScanned:Boolean? = null
) {
    companion object {

        /**
         * Leaves qrMode at its default of true, so the result matches scanQr(true).
         */
        @JvmStatic
        fun scanQr(): MapPoolUiState = MapPoolUiState(MapPoolViewState.SCAN_QR)

        @JvmStatic
        fun scanQr(qrMode: Boolean): MapPoolUiState =
            MapPoolUiState(MapPoolViewState.SCAN_QR, qrMode = qrMode)

        /**
         * qrScanned is non-null only in states built here; every other factory leaves it null.
         */
        @JvmStatic
        fun qrScanned(qrScanned: Boolean): MapPoolUiState =
            MapPoolUiState(MapPoolViewState.QR_SCANNED,qrScanned = qrScanned)

        @JvmStatic
        fun goHome(): MapPoolUiState = MapPoolUiState(MapPoolViewState.GO_HOME)

        @JvmStatic
        fun showInfoDelivery(selectedDelivery: SGDelivery): MapPoolUiState =
            MapPoolUiState(
                viewState = MapPoolViewState.SHOW_INFO_DELIVERY,
                delivery = selectedDelivery,
            )

        /**
         * The changed, added and removed factories differ only in view state. Each carries its
         * text in message.
         */
        @JvmStatic
        fun showDeliveryChanged(message: String): MapPoolUiState =
            MapPoolUiState(
                viewState = MapPoolViewState.SHOW_DELIVERY_CHANGED,
                message = message,
            )

        @JvmStatic
        fun showDeliveryAdded(message: String): MapPoolUiState =
            MapPoolUiState(
                viewState = MapPoolViewState.SHOW_DELIVERY_ADDED,
                message = message,
            )

        @JvmStatic
        fun showDeliveryRemoved(message: String): MapPoolUiState =
            MapPoolUiState(
                viewState = MapPoolViewState.SHOW_DELIVERY_REMOVED,
                message = message,
            )

        /**
         * Carries only the coordinate; the package name stays null.
         */
        @JvmStatic
        fun showNavAppInfo(coord: LatLng): MapPoolUiState =
            MapPoolUiState(viewState = MapPoolViewState.SHOW_NAV_APP_INFO, coord = coord)

        /**
         * packageName is set only by this factory.
         */
        @JvmStatic
        fun goToStore(packageName: String): MapPoolUiState =
            MapPoolUiState(viewState = MapPoolViewState.GO_TO_STORE, packageName = packageName)

        @JvmStatic
        fun launchPickupSelector(selectedDelivery: SGDelivery): MapPoolUiState =
            MapPoolUiState(
                viewState = MapPoolViewState.LAUNCH_PICKUP_SELECTOR,
                delivery = selectedDelivery,
            )

        @JvmStatic
        fun showMultipleDestDialog(selectedDelivery: SGDelivery): MapPoolUiState =
            MapPoolUiState(
                viewState = MapPoolViewState.SHOW_MULTIPLE_DEST_DIALOG,
                delivery = selectedDelivery,
            )

        @JvmStatic
        fun launchSignature(selectedDelivery: SGDelivery): MapPoolUiState =
            MapPoolUiState(
                viewState = MapPoolViewState.LAUNCH_SIGNATURE,
                delivery = selectedDelivery,
            )

        /**
         * The Waze dialog, Waze launch and Google Maps launch states all carry just coord and
         * differ only in viewState.
         */
        @JvmStatic
        fun showWazeDialog(coord: LatLng): MapPoolUiState =
            MapPoolUiState(viewState = MapPoolViewState.SHOW_WAZE_DIALOG, coord = coord)

        @JvmStatic
        fun launchWaze(coord: LatLng): MapPoolUiState =
            MapPoolUiState(viewState = MapPoolViewState.LAUNCH_WAZE, coord = coord)

        @JvmStatic
        fun launchGmaps(coord: LatLng): MapPoolUiState =
            MapPoolUiState(viewState = MapPoolViewState.LAUNCH_GMAPS, coord = coord)

        @JvmStatic
        fun locationError(): MapPoolUiState = MapPoolUiState(MapPoolViewState.LOCATION_ERROR)

        @JvmStatic
        fun newDelivery(newDelivery: SGDelivery): MapPoolUiState =
            MapPoolUiState(
                viewState = MapPoolViewState.NEW_DELIVERY,
                delivery = newDelivery,
            )

        /**
         * Both slider factories use SHOW_SLIDER. This one has sliderOpen false and no delivery,
         * while showSliderForDelivery sets sliderOpen true and a delivery. Consumers tell them
         * apart by those two fields.
         */
        @JvmStatic
        fun showSlider(): MapPoolUiState =
            MapPoolUiState(
                viewState = MapPoolViewState.SHOW_SLIDER,
            )

        @JvmStatic
        fun showSliderForDelivery(delivery: SGDelivery): MapPoolUiState =
            MapPoolUiState(MapPoolViewState.SHOW_SLIDER, delivery = delivery, sliderOpen = true)

        /**
         * activeDeliveries is set only here.
         */
        @JvmStatic
        fun showDeliveriesList(activeDeliveries: SGDriverActiveDeliveries): MapPoolUiState =
            MapPoolUiState(MapPoolViewState.SHOW_DELIVERIES_LIST, activeDeliveries = activeDeliveries)

        /**
         * ERROR reuses the same message field as the delivery notices and IN_PROGRESS.
         */
        @JvmStatic
        fun showError(message: String): MapPoolUiState =
            MapPoolUiState(MapPoolViewState.ERROR, message = message)

        /**
         * The view state is IN_PROGRESS even when inProgress is false, so the flag tells the
         * consumer whether to show or hide the indicator. message defaults to null.
         */
        @JvmStatic
        fun inProgress(inProgress: Boolean, message: String? = null): MapPoolUiState =
            MapPoolUiState(MapPoolViewState.IN_PROGRESS, inProgress = inProgress, message = message)
    }
}
