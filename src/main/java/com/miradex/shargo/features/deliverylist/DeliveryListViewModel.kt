/*
 * Holds the state of a driver's delivery list and delivery map screen, and turns delivery data
 * into UI states for the view to observe. It keeps a mutable list of deliveries, replaced or
 * edited by the repository callbacks and by push-style methods such as onDeliveryChanged. It also
 * tracks one selected delivery, which drives refreshUI, the marker and map-item builders and the
 * destination selection. Every screen change goes out as a DeliveryListUiState through
 * screenState, while the list rows go out through deliveryItems. A Handler-based poll updates
 * elapsed minutes and the picking flag while it runs, so startPolling and stopPolling must be
 * paired.
 */
package com.miradex.shargo.features.deliverylist

import android.net.Uri
import android.os.Handler
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.miradex.shargo.R
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGDestination
import com.miradex.shargo.driver.delivery.SGDriverActiveDeliveries
import com.miradex.shargo.features.deliverylist.list.DeliveryListItem
import com.miradex.shargo.features.deliverylist.map.MapDeliveryItem
import com.miradex.shargo.network.ApiCallback
import com.miradex.shargo.network.DeliveryApi
import com.miradex.shargo.utils.AppUtils
import java.util.Date

class DeliveryListViewModel(
    private val repository: DeliveryApi
) : ViewModel() {

    private val tag = DeliveryListViewModel::class.java.simpleName
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the ViewModel, so
     * polling callbacks run on that thread.
     */
    private val handler = Handler()

    /**
     * Public and mutable, so the view could also write to it; most updates use postValue, and only
     * removeDeliveryAndRefresh and onSliderInteraction use setValue, which must run on the main
     * thread.
     */
    val screenState = MutableLiveData<DeliveryListUiState>()
    private val _deliveryItems = MutableLiveData<List<DeliveryListItem>>()
    val deliveryItems: LiveData<List<DeliveryListItem>> get() = _deliveryItems

    // Full delivery objects backing the list items
    private var deliveries: ArrayList<SGDelivery>? = null
    /**
     * Most flows read this field: refreshUI, the marker and map-item builders, selectDestination,
     * polling and the slider handler. It is cleared when that delivery is deleted.
     */
    private var selectedDelivery: SGDelivery? = null

    /**
     * Only updateFromDriverDeliveries writes this, and a null argument there leaves it unchanged.
     */
    var isListVisible: Boolean = true
        private set

    // Destinations of the selected delivery that still have to be visited
    private val pendingDestinations: List<SGDestination>
        get() = selectedDelivery?.destinations
            ?.filter { it.status == 0 || isPendingDestination(it) }
            ?.toList() ?: ArrayList()

    /**
     * True with two or more pending destinations; selectDestination uses it to choose the global
     * map view that clears the selected destination.
     */
    private val hasMultipleDestinations: Boolean
        get() = pendingDestinations.size > 1

    val senderName = MutableLiveData<String>()
    /**
     * Fed by the polling runnable, while senderName, packageCount and driverPrice are fed by
     * updateSummaryFields.
     */
    val elapsedMinutes = MutableLiveData<Int>()
    val picking = MutableLiveData<Boolean>()
    val packageCount = MutableLiveData<String>()
    val driverPrice = MutableLiveData<String>()

    /**
     * Set to true by each load, accept, add, change, delete and update method; nothing in this
     * class sets it back to false.
     */
    val isDirty: Boolean get() = isDirtyValue

    private var pollRunnable: Runnable? = null
    private var isPollingActive = false

    private var isDirtyValue = false

    // ============================
    // API request callback
    // ============================
    fun onNewDeliveryAccepted(confirmedDeliveries: ArrayList<SGDelivery>?) {
        // Replaces the whole list with the accepted result, which may be null, and rebuilds the
        // rows; buildDeliveryItems leaves the rows unchanged when the list is null.
        isDirtyValue = true
        Log.d("DEL", "OnNewDeliveryAccept")
        deliveries = confirmedDeliveries
        buildDeliveryItems()
    }

    fun onDeliveriesEmpty(delivery: SGDelivery? = null) {

    }

    fun onDeliveryChanged(deliveryChangedId: String, message: String?) {
        isDirtyValue = true

        // The tracked copy replaces the entry with the same deliverId, or is appended if there is
        // none; when deliveries is null both edits are skipped, but the selection can still be
        // swapped.
        repository.trackDelivery(deliveryChangedId, { delivery ->
            // If delivery exists in List, replace it
            val oldListIndex = deliveries?.indexOfFirst {
                it.deliverId == deliveryChangedId
            } ?: -1

            if (oldListIndex == -1) {
                deliveries?.add(delivery)
            } else {
                deliveries?.set(oldListIndex, delivery)
            }

            // Current selected delivery changed, select the new one
            if (selectedDelivery?.deliverId == deliveryChangedId) selectedDelivery = delivery

            screenState.postValue(DeliveryListUiState.showDeliveryChanged(message))
        }, { errorMessage ->
            screenState.postValue(DeliveryListUiState.showError(errorMessage))
        })

        // Posted right away, before the tracking call returns, so the same changed state can reach
        // observers twice: now and again on success.
        screenState.postValue(DeliveryListUiState.showDeliveryChanged(message))
    }

    fun onDeliveryDeleted(deliveryRemovedId: String, message: String?) {
        isDirtyValue = true

        // If delivery exists in List, delete it
        val deliveryFromList = deliveries?.find {
            it.deliverId == deliveryRemovedId
        }

        // Removal is by the object found above, so an unknown id leaves the list as it is.
        deliveries?.let {
            deliveryFromList?.let { item -> it.remove(item) }
        }

        if (selectedDelivery?.deliverId == deliveryRemovedId) selectedDelivery = null

        screenState.postValue(DeliveryListUiState.showDeliveryRemoved(message))
    }

    fun onDeliveryAdded(deliveryAddedId: String, message: String?) {
        isDirtyValue = true

        // The tracked delivery is appended without checking for an existing entry with the same
        // id, so a repeated add event stores that delivery twice.
        repository.trackDelivery(deliveryAddedId, { delivery ->
            deliveries?.add(delivery)
            screenState.postValue(DeliveryListUiState.showDeliveryAdded(message))
        }, { errorMessage ->
            screenState.postValue(DeliveryListUiState.showError(errorMessage))
        })
    }

    fun acceptDelivery(deliveryId: String, onDone: () -> Unit) {
        isDirtyValue = true

        // onDone runs after both success and error, so the caller always gets its completion
        // signal.
        repository.getDeliveries(deliveryId.trim(), object : ApiCallback<ArrayList<SGDelivery>> {
            override fun onSuccess(result: ArrayList<SGDelivery>?) {
                onNewDeliveryAccepted(result)
                onDone()
            }

            override fun onError(message: String?) {
                onDeliveriesEmpty()
                onDone()
            }
        })
    }

    // ============================
    // Loading deliveries
    // ============================
    fun loadDeliveryById(deliveryId: String) {
        isDirtyValue = true
        // The progress state is shown before the fetch; every outcome below replaces it with
        // another state.
        screenState.postValue(DeliveryListUiState.showInProgress())

        // The fetched list replaces deliveries even when the requested id is missing from it; then
        // the screen closes if the list is empty and goes back from the map otherwise. A fetch
        // error always closes.
        repository.fetchDeliveries({ activeDeliveries ->
            deliveries = activeDeliveries

            val delivery: SGDelivery? = activeDeliveries.firstOrNull {
                it.deliverId == deliveryId
            }

            if (delivery != null) {
                selectedDelivery = delivery
                refreshUI()
            } else {
                if (deliveries.isNullOrEmpty()) {
                    screenState.postValue(DeliveryListUiState.close())
                } else {
                    screenState.postValue(DeliveryListUiState.backFromMap())
                }
            }

        }, {
            screenState.postValue(DeliveryListUiState.close())
        })
    }

    fun loadActiveDeliveries() {
        isDirtyValue = true

        // Only reads the fetched list to find the first new offer; unlike loadDeliveryById, it
        // does not store the list in deliveries.
        repository.fetchDeliveries({ activeDeliveries ->

            val activeDelivery: SGDelivery? = activeDeliveries.firstOrNull {
                it.isNewOffer()
            }

            if (activeDelivery != null) {
                screenState.postValue(DeliveryListUiState.showDeliveryAcceptOrReject(activeDelivery))
            } else {
                screenState.postValue(DeliveryListUiState.showError("Error retrieving new offer"))
            }

        }, { errorMessage ->
            screenState.postValue(DeliveryListUiState.showError(errorMessage))
            Log.e(tag, errorMessage)
        })
    }

    // ============================
    // Tracking deliveries changes
    // ============================
    fun refreshUI() {
        // Copied to a local so the smart cast holds while the builders and the branches below run.
        val delivery = selectedDelivery

        if (delivery != null) {
            val deliveryItems = getDeliveryItems(delivery)
            val markers = getMarkers(delivery)

            // Picking takes priority: the pickup map shows whatever the destinations' statuses
            // are, and the pending count is not checked.
            if (delivery.isPicking) {
                screenState.postValue(DeliveryListUiState.showMapPickup(deliveryItems, markers, delivery))
                return
            }

            // For example, destinations with statuses 0, 3 with no dropoff date, and 3 with a
            // dropoff date give two pending, so the multiple view is posted and the selected
            // destination is cleared. With only one pending, that one is auto-selected.
            when (pendingDestinations.size) {
                0 -> screenState.postValue(DeliveryListUiState.close())
                1 -> {
                    selectedDelivery?.selectedDestinationId = pendingDestinations.get(0).getDestinationId()

                    screenState.postValue(
                        DeliveryListUiState.showSingleDestination(
                            deliveryItems,
                            markers,
                            delivery
                        )
                    )
                }
                else -> {
                    selectedDelivery?.selectedDestinationId = null

                    screenState.postValue(
                        DeliveryListUiState.showMultipleDestination(
                            deliveryItems,
                            markers
                        )
                    )
                }
            }

        } else {
            // There is no selected delivery
            if (deliveries.isNullOrEmpty()) {
                screenState.postValue(DeliveryListUiState.close())
                return
            }

            screenState.postValue(DeliveryListUiState.backFromMap())
        }
    }

    // ============================
    // UI Binding
    // ============================
    fun showEmptyState() {
        screenState.postValue(DeliveryListUiState.backFromList())
    }

    fun showLoading() {
        screenState.postValue(DeliveryListUiState.backFromMap())
    }

    /**
     * An empty or null list posts backFromList instead of rebuilding rows, so the old row values
     * stay in deliveryItems.
     */
    fun refreshDeliveries() {
        if (deliveries.isNullOrEmpty()) {
            screenState.postValue(DeliveryListUiState.backFromList())
            return
        }

        buildDeliveryItems()
    }

    /**
     * The caller must pass a non-null delivery, because of the !! below. The pickup row always
     * comes first and is hidden and disabled. Destinations with status 0 become drop-off rows, and
     * those with status 3 and no dropoff date become rows marked isPickup; any other status adds
     * no row.
     */
    private fun getDeliveryItems(delivery: SGDelivery?): ArrayList<MapDeliveryItem> {
        val deliveryItems: ArrayList<MapDeliveryItem> = ArrayList()

        // Pickup location
        deliveryItems.add(
            MapDeliveryItem(
                address = delivery!!.pickupLocation.addressCompleted(),
                visible = false,
                enabled = false
            )
        )

        delivery.destinations.forEach {
            if (it.status == 0) {
                deliveryItems.add(
                    MapDeliveryItem(
                        address = it.dropoffLocation.addressCompleted(),
                        isPickup = false,
                        deliveryId = it.destinationId
                    )
                )
            }

            if (it.status == 3 && it.dropoffDate == null) {
                deliveryItems.add(
                    MapDeliveryItem(
                        address = it.dropoffLocation.addressCompleted(),
                        isPickup = true,
                        deliveryId = it.destinationId
                    )
                )
            }
        }

        return deliveryItems
    }

    /**
     * The orange pickup marker is always first. While picking, every destination gets a faint dark
     * marker at alpha 0.2 whatever its status. Otherwise only pending destinations get a marker:
     * dark for status 0, red for status 3 with no dropoff date.
     */
    private fun getMarkers(delivery: SGDelivery?): ArrayList<MarkerOptions> {
        if (delivery == null) {
            return ArrayList()
        }

        val markers: ArrayList<MarkerOptions> = ArrayList()

        //Picking location
        val pickMarker = MarkerOptions()
        pickMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_placemark_orange))
        pickMarker.anchor(0.5f, 0.5f)
        pickMarker.position(delivery!!.pickupLocation.latLng)
        markers.add(pickMarker)

        // Delivery locations
        if (delivery.isPicking) {
            delivery.destinations.forEach {
                val marker = MarkerOptions()
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pickupmark_dark))
                marker.alpha(0.2f)
                marker.anchor(0.5f, 0.5f)
                marker.position(it.dropoffLocation.latLng)
                markers.add(marker)
            }
        } else {
            delivery.destinations.forEach {
                if (it.status == 0) {
                    val marker = MarkerOptions()
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pickupmark_dark))
                    marker.anchor(0.5f, 0.5f)
                    marker.position(it.dropoffLocation.latLng)
                    markers.add(marker)
                }

                if (it.status == 3 && it.dropoffDate == null) {
                    val marker = MarkerOptions()
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pickup_icon_red))
                    marker.anchor(0.5f, 0.5f)
                    marker.position(it.dropoffLocation.latLng)
                    markers.add(marker)
                }
            }
        }

        return markers
    }

    fun startPolling() {
        // The guard keeps a second call from scheduling a second runnable chain while one is
        // active.
        if (!isPollingActive) {
            isPollingActive = true
            pollRunnable = (object : Runnable {
                override fun run() {
                    // Elapsed minutes use integer division, for example 150000 ms gives 150 s,
                    // which gives 2 minutes; nothing is posted while no delivery is selected or it
                    // has no order date.
                    selectedDelivery?.getOrderDate()?.let { orderDate ->
                        elapsedMinutes.postValue(
                            ((Date().time - orderDate.time) / 1000).toInt() / 60
                        )
                    }
                    picking.postValue(selectedDelivery?.isPicking)
                    // Re-posting itself keeps the loop going every 6 seconds after the first run,
                    // which comes 1 second after startPolling, until stopPolling removes it.
                    handler.postDelayed(this, 6000)
                }
            })
            handler.postDelayed(pollRunnable!!, 1000)
        }
    }

    fun stopPolling() {
        if (isPollingActive) {
            // Removing the stored runnable cancels whichever delay of the chain is pending,
            // because each run re-posts the same instance.
            handler.removeCallbacks(pollRunnable!!)
            isPollingActive = false
        }
    }

    fun updateFromDriverDeliveries(
        activeDeliveries: SGDriverActiveDeliveries?,
        isListVisible: Boolean?
    ) {
        // Null data leaves the current list and rows untouched; non-null data replaces the list
        // and rebuilds the rows at once.
        if (activeDeliveries?.activeDeliveries != null) {
            this.deliveries = activeDeliveries.activeDeliveries
            this.buildDeliveryItems()
        }

        if (isListVisible != null) this.isListVisible = isListVisible
    }

    // ============================
    // Delivery updates
    // ============================
    private fun removeDeliveryAndRefresh(delivery: SGDelivery?) {
        // The caller must pass a non-null delivery. A delivery with no pending destination left is
        // taken out of the list, then the screen closes or goes back from the map.
        val hasPendingDestinations =
            delivery!!.destinations.find {
                it.status == 0 || isPendingDestination(it)
            } != null

        if (!hasPendingDestinations) {
            deliveries?.let { list ->
                val delivery1 = list.first { sgDelivery ->
                    sgDelivery.deliverId == delivery.deliverId
                }
                list.remove(delivery1)
            }

            if (deliveries.isNullOrEmpty()) screenState.setValue(DeliveryListUiState.close())
            else screenState.setValue(DeliveryListUiState.backFromMap())

            return
        }

        // A delivery that still has pending stops becomes the selection again, its summary fields
        // are re-posted and the screen is rebuilt.
        updateSummaryFields(delivery)
        refreshUI()
    }

    fun onDeliveryUpdated(delivery: SGDelivery?) {
        isDirtyValue = true

        // A null update means the selected delivery has gone: it is dropped from the list, but
        // selectedDelivery itself is not cleared here.
        if (delivery == null) {
            deliveries?.let { list -> selectedDelivery?.let { list.remove(it) } }

            if (deliveries.isNullOrEmpty()) screenState.postValue(DeliveryListUiState.close())
            else screenState.postValue(DeliveryListUiState.backFromMap())

            return
        }

        // Order matters: the list must already hold the new object before removeDeliveryAndRefresh
        // looks it up by id.
        replaceSelectedDelivery(delivery)
        removeDeliveryAndRefresh(delivery)
    }

    // ============================
    // UI Selection
    // ============================
    fun selectDeliveryById(deliveryId: String?) {
        // An id with no matching delivery, or a null list, leaves delivery null and is ignored.
        val delivery = deliveries?.firstOrNull {
            it?.deliverId == deliveryId
        }

        if (delivery != null) {
            // Besides posting the summary fields, this makes the match the selected delivery,
            // because updateSummaryFields sets selectedDelivery.
            updateSummaryFields(delivery)
            screenState.postValue(DeliveryListUiState.showSuccess(delivery))
        }
    }

    /**
     * Markers are matched by exact LatLng equality with the pickup and drop-off locations. A
     * marker that matches no destination is ignored. With no selection, clicks do nothing.
     */
    fun onMarkerClick(marker: Marker) {
        if (selectedDelivery != null) {
            if (selectedDelivery!!.pickupLocation.latLng != marker.position) {
                val destination =
                    selectedDelivery!!.destinations.find { it.dropoffLocation.latLng == marker.position }

                if (destination != null) selectDestination(destination.getDestinationId())
                return
            }

            // A pickup marker passes the delivery id, so the result depends on selectDestination's
            // fallback branches unless a destination has that same id.
            selectDestination(selectedDelivery!!.deliverId)
            return
        }
    }

    fun selectDestination(id: String?) {
        val destination = selectedDelivery
            ?.destinations
            ?.find { it.destinationId == id }

        // The branches run in order: the destination's detail, then the picking global view, then
        // the multi-destination view with no selection, and last the centred single view.
        if (destination != null) {
            selectedDelivery?.selectedDestinationId = destination.destinationId
            screenState.postValue(DeliveryListUiState.showDestinationDetail(selectedDelivery!!))
        } else if (selectedDelivery?.isPicking == true) {
            screenState.postValue(DeliveryListUiState.showGlobalViewMap(getMarkers(selectedDelivery), true))
        } else if (hasMultipleDestinations) {
            selectedDelivery?.selectedDestinationId = null
            screenState.postValue(DeliveryListUiState.showGlobalViewMap(getMarkers(selectedDelivery), false))
        } else {
            // Reached only when not picking and at most one destination is pending. The selection
            // is cleared if none is pending.
            selectedDelivery?.selectedDestinationId = pendingDestinations.firstOrNull()?.destinationId

            screenState.postValue(
                DeliveryListUiState.showGlobalViewMap(
                    getMarkers(selectedDelivery),
                    centerAllDestinations = true,
                    delivery = selectedDelivery
                )
            )
        }
    }

    /**
     * The map is drawn only once it has loaded, because refreshUI posts states that carry markers.
     */
    fun onMapLoaded() {
        refreshUI()
    }

    fun onSliderInteraction(uri: Uri?) {
        // A null uri gives the text null here, so it never matches and nothing happens.
        if (uri.toString() == "slider_completed") {
            FirebaseCrashlytics.getInstance()
                .log("SGDeliveryListViewModel: selectedDelivery is null: ${selectedDelivery == null}")
            FirebaseCrashlytics.getInstance()
                .log("ShargoDriver: Calling getSelectedDelivery from SGDeliveryListFragment\$onSliderFragmentInteraction")

            val delivery = selectedDelivery
            if (delivery != null) {
                FirebaseCrashlytics.getInstance()
                    .log("ShargoDriver: Calling getSelectedDelivery resulted in delivery(${delivery.getDeliverId()})")

                if (delivery.isPicking) {
                    // setValue delivers synchronously, so this handler must run on the main
                    // thread.
                    screenState.setValue(DeliveryListUiState.launchPickupSelector(delivery))
                } else {
                    val sameLocationDestinations = delivery.destinationsInSameLocationAsDelivery()
                    // The multiple-destination selector is used only when more than one
                    // destination shares the delivery's location; a null or one-item result leads
                    // to the signature selector.
                    if (sameLocationDestinations != null && sameLocationDestinations.size > 1) {
                        screenState.setValue(DeliveryListUiState.launchMultipleDestSelector(delivery))
                    } else {
                        screenState.setValue(DeliveryListUiState.launchSignatureSelector(delivery))
                    }
                }
            } else {
                FirebaseCrashlytics.getInstance()
                    .log("ShargoDriver: Calling getSelectedDelivery resulted in null delivery")
            }
        }
    }

    // ============================
    // Helpers
    // ============================
    fun buildDeliveryItems() {
        // Each row gets the minutes since the order, with the same integer math as polling, and
        // the pending destination count as a string. For example, 2 of 3 destinations pending
        // gives "2".
        val trackedItems = deliveries?.map {
            val timeSpan: Int =
                ((Date().time - it.orderDate.time) / 1000).toInt() / 60 // Elapsed time in minutes
            DeliveryListItem(
                it.deliverId,
                it.transport,
                it.sender.getFullName(),
                it.statusFormatted(),
                timeSpan,
                it.destinations
                    .filter { destination -> destination.status == 0 || isPendingDestination(destination) }
                    .size.toString()
            )
        }

        // setValue here ties this method to the main thread, so its callers, including the
        // repository success callback, must call it there. The sorted copy becomes the new rows.
        trackedItems?.let { _deliveryItems.setValue(it.sortedWith(DeliveryItemComparator()).toList()) }
    }

    private fun replaceSelectedDelivery(new: SGDelivery) {
        // The old object is removed by equality and the new one is appended, so the updated
        // delivery moves to the end of the list.
        deliveries?.let { list -> selectedDelivery?.let { list.remove(it) } }
        deliveries?.add(new)
        selectedDelivery = new
    }

    private fun updateSummaryFields(delivery: SGDelivery) {
        selectedDelivery = delivery
        senderName.postValue(selectedDelivery?.sender?.getFullName())
        packageCount.postValue(selectedDelivery?.totalNumPackages.toString())
        // A null price is formatted as 0 with two decimals, so the field always receives a number
        // string.
        driverPrice.postValue(AppUtils.formatWithDecimals(selectedDelivery?.driverPrice?.toFloat() ?: 0f, 2).toString())
    }

    private fun isPendingDestination(destination: SGDestination): Boolean {
        // Status 3 counts as pending only while no dropoff date is recorded; status 0 is checked
        // separately by callers.
        return destination.status == 3 && destination.dropoffDate == null
    }

    // Sorts by stop number, highest first
    class DeliveryItemComparator<T : Any> : java.util.Comparator<T> {
        /**
         * Each argument is cast to DeliveryListItem, so comparing any other type throws
         * ClassCastException. compareValues treats null as smaller, and with the arguments
         * swapped, items with a null stopNumber sort last.
         */
        override fun compare(a: T, b: T): Int {
            return compareValues(
                (b as DeliveryListItem).stopNumber,
                (a as DeliveryListItem).stopNumber
            )
        }
    }
}
