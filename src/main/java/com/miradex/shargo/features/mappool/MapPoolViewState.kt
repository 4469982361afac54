package com.miradex.shargo.features.mappool

/**
 * Represents the actions and states that the MapPool screen must show or perform
 * (navigation, dialogs, intent launches, etc.).
 */
enum class MapPoolViewState {
    /**
     * Each constant is built by a matching MapPoolUiState factory that fills only the fields that
     * state uses.
     */
    GO_HOME,
    SHOW_INFO_DELIVERY,
    SHOW_DELIVERY_CHANGED,
    SHOW_DELIVERY_ADDED,
    SHOW_DELIVERY_REMOVED,
    SHOW_NAV_APP_INFO,
    GO_TO_STORE,
    LAUNCH_PICKUP_SELECTOR,
    SHOW_MULTIPLE_DEST_DIALOG,
    LAUNCH_SIGNATURE,
    SHOW_WAZE_DIALOG,
    LAUNCH_WAZE,
    LAUNCH_GMAPS,
    NEW_DELIVERY,
    SHOW_SLIDER,

    SCAN_QR,
    IN_PROGRESS,
    ERROR,
    QR_SCANNED,
    LOCATION_ERROR,
    SHOW_DELIVERIES_LIST
}
