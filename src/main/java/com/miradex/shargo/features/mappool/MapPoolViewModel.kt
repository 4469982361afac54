/*
 * Keeps a driver's active deliveries and turns server replies, map callbacks and screen events
 * into MapPoolUiState values on one LiveData that the screen observes. refreshDisplayState is the
 * central step: it hands the deliveries to the map controller, makes sure a delivery is selected,
 * points it at its first unfinished destination, and picks overview mode or single-stop mode.
 * setupMapController has to run first, because it registers this object as the MapListener whose
 * onMapLoaded or onMapTimeout starts the first refresh. A handler loop started by startPolling
 * runs until stopPolling and updates the elapsed minutes and the picking flag.
 */
package com.miradex.shargo.features.mappool

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.miradex.shargo.Driver
import com.miradex.shargo.R
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.driver.delivery.SGDriverActiveDeliveries
import com.miradex.shargo.managers.DeliveryMapManager
import com.miradex.shargo.managers.DeliveryMapManager.MapListener
import com.miradex.shargo.managers.PromptManager
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.managers.DataManager
import com.miradex.shargo.network.ApiCallback
import com.miradex.shargo.network.DeliveryApi
import com.miradex.shargo.utils.AppUtils
import com.miradex.shargo.utils.NavigationUtils
import java.io.Serializable
import java.util.Date

/**
 * The application supplies strings and the installed-package checks, and the repository does every
 * network call; neither is replaced after construction.
 */
class MapPoolViewModel(
    private val application: SGAppDelegate,
    private val repository: DeliveryApi,
) : ViewModel(), MapListener {

    private val tag: String = MapPoolViewModel::class.java.simpleName

    /**
     * Stays null until initDeliveries or fetchDeliveries creates it, and most methods quietly do
     * nothing while it is null.
     */
    private var activeDeliveries: SGDriverActiveDeliveries? = null
    /**
     * Created only by setupMapController; until then the calls that touch the map are skipped.
     */
    var mapController: DeliveryMapManager? = null
        private set

    /* live data */
    private val driverScoreLive = MutableLiveData<Int?>()
    /**
     * One stream of UI commands, so each new value replaces the one before. Methods that set
     * several values in a row leave only the last one as the current state.
     */
    private val deliveryStateLive = MutableLiveData<MapPoolUiState>()
    /**
     * Starts in overview mode with isSingleDelivery false, until refreshDisplayState decides from
     * the real stop count.
     */
    private val overviewModeLive = MutableLiveData(OverviewModeLiveData(true, false))
    private val elapsedMinutesLive = MutableLiveData(0)
    private val pickingLive = MutableLiveData(false)
    /* polling & camera-auto-follow */
    private var resumeCameraRunnable: Runnable? = null
    /**
     * In seconds; scheduleCameraResume multiplies it by 1000 to get milliseconds.
     */
    private val autoResumeDelaySeconds = 45

    /**
     * Handler() binds to the Looper of the thread that builds the view model, so the poll ticks
     * run on that thread.
     */
    private val mainHandler = Handler()
    private var pollRunnable: Runnable? = null
    /**
     * Stops startPolling from queueing a second self-rescheduling loop.
     */
    private var isPolling = false
    /**
     * While false, further scheduleCameraResume calls are ignored until the delayed runnable sets
     * it back.
     */
    private var cameraAutoFollow = true          // current state
    /**
     * Separate from mainHandler, so stopPolling does not cancel a pending camera resume.
     */
    private val delayHandler = Handler()

    /**
     * The camera moves to the selected bounds even when there is no selected delivery. The slider
     * is shown only when there is one.
     */
    private fun resetSelectedDelivery() {
        mapController?.showSelectedDeliveryBounds()
        val del = activeDeliveries?.getSelectedDelivery() ?: return
        deliveryStateLive.value = MapPoolUiState.showSliderForDelivery(del)
    }

    /**
     * startPolling assigns pollRunnable before isPolling becomes true, so the non-null assertion
     * holds whenever this branch runs.
     */
    fun stopPolling() {
        if (isPolling) {
            mainHandler.removeCallbacks(pollRunnable!!)
            isPolling = false
        }
    }

    /* ---------- camera auto-follow (45 s) ---------- */
    fun scheduleCameraResume() {
        // Acts only in focused mode, and only once per window. A call at 0 s refocuses the camera,
        // calls up to 45 s later do nothing, and after that the flag is reset. A null overview
        // value fails the check.
        if (overviewModeLive.value?.isOverviewMode == false && cameraAutoFollow) {
            mapController?.showSelectedDelivery()
            cameraAutoFollow = false
            resumeCameraRunnable = Runnable { cameraAutoFollow = true }
            delayHandler.postDelayed(resumeCameraRunnable!!, autoResumeDelaySeconds * 1000L)
        }
    }

    /**
     * Each call starts a new request and returns the same LiveData. An error or a missing status
     * posts 0, so observers always get a number.
     */
    fun loadDriverScore(): LiveData<Int?> {
        repository.getCurrentUser(object : ApiCallback<Driver> {
            override fun onSuccess(d: Driver?) {
                if (d?.status != null) {
                    // d.status only decides whether a score exists. The posted value is read from
                    // DataManager's stored driver.
                    driverScoreLive.postValue(DataManager.getInstance().driver.status)
                } else {
                    driverScoreLive.postValue(0)
                }
            }

            override fun onError(e: String?) {
                driverScoreLive.postValue(0)
            }
        })
        return driverScoreLive
    }

    fun getDeliveries(): SGDriverActiveDeliveries? = activeDeliveries

    fun getElapsedMinutesLive(): MutableLiveData<Int> = elapsedMinutesLive

    /* ---------- safe refresh & show empty ---------- */
    fun refreshOrShowEmpty() {
        // The empty check is true only when the deliveries object exists with an empty list. When
        // activeDeliveries is null, nothing is emitted. The refresh also needs a map controller.
        if (activeDeliveries?.getActiveDeliveries()?.size == 0) {
            deliveryStateLive.value = MapPoolUiState.goHome()
        } else if (mapController != null) {
            refreshDisplayState()
        }
    }

    /**
     * Returns the same object as getOverviewModeLiveData.
     */
    fun getOverviewMode(): MutableLiveData<OverviewModeLiveData> {
        return overviewModeLive
    }

    fun getPickingLive(): MutableLiveData<Boolean> = pickingLive


    /* ---------- public live-data getters ---------- */
    fun getOverviewModeLiveData(): MutableLiveData<OverviewModeLiveData> = overviewModeLive
    fun getDeliveryStateLiveData(): MutableLiveData<MapPoolUiState> = deliveryStateLive

    /**
     * isSingleDelivery is true only when refreshDisplayState or the footer click finds just one
     * stop left.
     */
    data class OverviewModeLiveData(val isOverviewMode: Boolean, val isSingleDelivery: Boolean)

    fun disableNavigation() {
        deliveryStateLive.value = MapPoolUiState.scanQr(false)
    }

    /* ---------- single map-ready callback ---------- */
    override fun onMapLoaded() {
        deliveryStateLive.value = MapPoolUiState.inProgress(false)
        refreshDisplayState()
    }

    fun showAllDeliveries() {
        activeDeliveries?.let { deliveryStateLive.value = MapPoolUiState.showDeliveriesList(it) }
    }

    fun showDeliveryDetailsOnMap() {
        val del = activeDeliveries?.getSelectedDelivery() ?: return
        deliveryStateLive.value = MapPoolUiState.showInfoDelivery(del)
    }

    /**
     * A null overview value counts as overview because of != false. A null deliveries object
     * counts as one stop left. In both cases it returns false with no refresh.
     */
    fun tryShowNextDestination(): Boolean {
        val overview = overviewModeLive.value?.isOverviewMode != false
        if (overview || activeDeliveries?.isOnlyOneStopLeft() != false) return false
        refreshDisplayState()
        return true
    }

    fun refreshState() {
        refreshDisplayState()
    }

    fun showNoDeliveries() {
        deliveryStateLive.value = MapPoolUiState.scanQr()
    }

    /**
     * An empty result goes home and keeps the previous deliveries object. A non-empty result
     * replaces it, which drops the old selection, so refreshDisplayState picks the first delivery
     * again.
     */
    fun fetchDeliveries() {
        deliveryStateLive.value =
            MapPoolUiState.inProgress(true, application.baseContext.getString(R.string.loading))
        repository.fetchDeliveries({ deliveries ->
            if (deliveries.isEmpty()) {
                deliveryStateLive.postValue(MapPoolUiState.goHome())
                return@fetchDeliveries
            }
            activeDeliveries = SGDriverActiveDeliveries(deliveries)
            refreshDisplayState()
        }, { deliveryStateLive.postValue(MapPoolUiState.showError(it)) })
    }

    /**
     * Emits a dialog state only when the deliveries report a new-offer delivery; otherwise only
     * the log entry is written.
     */
    fun showNewOfferDialog() {
        FirebaseCrashlytics.getInstance().log("ShargoDriver: HasNewOffer called from showNewDeliveryDialogIfNeeded mapPool")
        activeDeliveries?.let { it ->
            it.getNewOfferDelivery()?.let { delivery ->
                deliveryStateLive.value = MapPoolUiState.newDelivery(delivery)
            }
        }
    }

    /**
     * The first tick comes after 1 s, and each tick reschedules itself 6 s later. In overview mode
     * a tick only redraws the active deliveries on the map. In focused mode it updates the elapsed
     * minutes and the picking flag of the selected delivery.
     */
    fun startPolling() {
        if (isPolling) return
        isPolling = true
        pollRunnable = object : Runnable {
            override fun run() {
                if (overviewModeLive.value?.isOverviewMode == true) {
                    mapController?.showActiveDeliveries()
                } else {
                    val currentTime = Date().time
                    // Milliseconds to whole seconds, then to whole minutes. An order placed 754
                    // 000 ms ago gives 754 s, which shows as 12 minutes. Without a selected delivery
                    // or order date the minutes are left as they are.
                    activeDeliveries?.getSelectedDelivery()?.orderDate?.let { orderDate ->
                        val second = ((currentTime - orderDate.time) / 1000).toInt()
                        elapsedMinutesLive.postValue(second / 60)
                    }
                    // Falls back to false when there is no selected delivery or its isPicking is
                    // null.
                    pickingLive.value = activeDeliveries?.getSelectedDelivery()?.isPicking ?: false
                }
                mainHandler.postDelayed(this, 6_000L)
            }
        }
        mainHandler.postDelayed(pollRunnable!!, 1_000L)   // first tick after 1 s
    }

    /* ---------- QR confirmation ---------- */
    fun confirmDeliveryByQr(qr: String) {
        val deliveryId = activeDeliveries?.getSelectedDelivery()?.deliverId ?: return
        repository.confirmDelivery(deliveryId, qr, {
            deliveryStateLive.postValue(MapPoolUiState.qrScanned(true))
        }, {
            deliveryStateLive.postValue(MapPoolUiState.qrScanned(false))
        })
    }

    /**
     * Removes every entry with the given id and posts one removed message per entry. It neither
     * reselects nor refreshes the map, so callers have to refresh afterwards.
     */
    fun removeDeliveryById(deliveryRemovedId: String, eventMessage: String) {
        activeDeliveries?.let { active ->
            // an iterator lets matching deliveries be removed while walking the list
            val iterator = active.getActiveDeliveries().iterator()
            while (iterator.hasNext()) {
                val del = iterator.next()
                if (del.deliverId == deliveryRemovedId) {
                    if (del.deliverId == active.getSelectedDelivery().deliverId) {
                        iterator.remove()
                        deliveryStateLive.postValue(MapPoolUiState.showDeliveryRemoved(eventMessage))
                    } else {
                        iterator.remove()
                        deliveryStateLive.postValue(MapPoolUiState.showDeliveryRemoved(eventMessage))
                    }
                }
            }
        }

    }

    /**
     * Only adds new offers; fetched deliveries that are not new offers are ignored, and the
     * existing list is never replaced. A new offer is added only while the deliveries report none
     * pending.
     */
    fun checkForDeliveries() {
        Log.i(tag, "Check for deliveries - thinking")
        deliveryStateLive.postValue(MapPoolUiState.inProgress(true))
        repository.fetchDeliveries({
            deliveryStateLive.postValue(MapPoolUiState.inProgress(false))
            if (it.size > 0) {
                for (del in it) {
                    activeDeliveries?.let { active ->
                        FirebaseCrashlytics.getInstance()
                            .log("ShargoDriver: HasNewOffer called from checkForDeliveries mapPool")
                        if (del.isNewOffer == true && active.getNewOfferDelivery() == null) {
                            // The duplicate check only records an exception; the delivery is still
                            // added below.
                            for (del_a in active.getActiveDeliveries()) {
                                if (del_a.deliverId == del.deliverId) {
                                    FirebaseCrashlytics.getInstance().recordException(
                                        Exception(
                                            del.deliverId + " is new offer but its already on activeDeliveries!!!!"
                                        )
                                    )
                                }
                            }
                            active.getActiveDeliveries().add(del)
                            showNewOfferDialog()
                        }
                    }
                }
            }
        }, { error ->
            deliveryStateLive.value = MapPoolUiState.inProgress(false)
            Log.e(tag, error)
        })
    }

    /* ---------- single truth for display ---------- */
    fun refreshDisplayState() {
        mapController?.setDeliveryManager(activeDeliveries)
        mapController?.refreshDeliveries(activeDeliveries)
        // When there are no deliveries, only the map calls above and the spinner hide below take
        // effect.
        if (activeDeliveries != null) {
            if (activeDeliveries?.getActiveDeliveries() == null || activeDeliveries?.getActiveDeliveries()!!.isEmpty()) {
                refreshOrShowEmpty()
            } else {
                // Keeps the delivery the map controller selected and showed in the footer (the nearest).
                if (activeDeliveries?.getSelectedDelivery() !in activeDeliveries!!.getActiveDeliveries()) activeDeliveries?.setSelectedDelivery(activeDeliveries?.getActiveDeliveries()!![0])
                val destinations = activeDeliveries?.getNotFinishedDestinations(activeDeliveries?.getSelectedDelivery())
                if (destinations == null || destinations.isEmpty()) {
                    deliveryStateLive.value = MapPoolUiState.goHome()
                } else {
                    // Runs on every refresh, so a destination chosen earlier is reset to the first
                    // unfinished one.
                    activeDeliveries?.getSelectedDelivery()?.selectedDestinationId = destinations[0].destinationId
                    if (activeDeliveries?.isOnlyOneStopLeft() == true) {
                        overviewModeLive.value = OverviewModeLiveData(false, true)
                        deliveryStateLive.value = MapPoolUiState.showSliderForDelivery(activeDeliveries?.getSelectedDelivery()!!)
                    } else {
                        overviewModeLive.value = OverviewModeLiveData(true, false)
                        deliveryStateLive.value = MapPoolUiState.showSlider()
                    }
                }
            }
        }
        // Posted rather than set, so it reaches observers after the state chosen above.
        deliveryStateLive.postValue(MapPoolUiState.inProgress(false))
    }

    /* ---------- cleanup ---------- */
    fun removeFinishedDeliveries() {
        activeDeliveries?.completeSelectedDelivery()
        if (activeDeliveries?.getActiveDeliveries() == null || activeDeliveries?.getActiveDeliveries()!!.isEmpty()) {
            deliveryStateLive.value = MapPoolUiState.goHome()
        } else {
            refreshDisplayState()
        }
    }

    /* ---------- navigation coords ---------- */
    fun openNavigation(coord: LatLng) {
        val navigationApp = NavigationUtils.navigationApp.getAppName(application)
        FirebaseCrashlytics.getInstance().log("ShargoDriver - Open navigation ($navigationApp) app for delivery: ${activeDeliveries?.getSelectedDelivery()}")
        when (navigationApp) {
            "Google Maps" -> {
                if (AppUtils.isPackageInstalled(application, "com.google.android.apps.maps"))
                    deliveryStateLive.value = MapPoolUiState.launchGmaps(coord)
                else deliveryStateLive.value =
                    MapPoolUiState.goToStore("com.google.android.apps.maps")
            }

            "Waze" -> {
                if (AppUtils.isPackageInstalled(application, "com.waze"))
                    deliveryStateLive.value = MapPoolUiState.launchWaze(coord)
                else deliveryStateLive.value = MapPoolUiState.showWazeDialog(coord)
            }

            else -> deliveryStateLive.value = MapPoolUiState.showNavAppInfo(coord)
        }
    }

    /**
     * The old list is cleared in place before being replaced, so anything else that still holds it
     * sees it empty. The log counts destinations: deliveries with 3 and 1 destinations log 4.
     */
    fun initDeliveries(newDeliveries: ArrayList<SGDelivery>){
        activeDeliveries?.let { current ->
            current.getActiveDeliveries()?.let { active ->
                FirebaseCrashlytics.getInstance()
                    .log("MapPool onCreate: clearing active deliveries")
                active.clear()
            }
        }
        activeDeliveries = SGDriverActiveDeliveries(newDeliveries)
        var totalDeliveries = 0

        for (delivery in newDeliveries) {
            totalDeliveries += delivery.destinations?.size ?: 0
        }

        FirebaseCrashlytics.getInstance()
            .log("MapPool onCreate - Number of destinations: $totalDeliveries")
    }


    /* ---------- deliveries ---------- */
    fun updateSelectedDelivery(selectedDelivery: SGDelivery) {
        activeDeliveries?.setSelectedDelivery(selectedDelivery)
    }

    /**
     * A null uri becomes the string "null" and is ignored. Picking takes priority. Then more than
     * one destination at the delivery's location, for example 2, opens the multiple-destination
     * dialog. Otherwise the signature screen opens.
     */
    fun onSliderCompleted(uri: Uri?) {
        if ("$uri" == "slider_completed") {
            FirebaseCrashlytics.getInstance()
                .log("SGDriverMapPool: activeDeliveries is null: ${activeDeliveries == null}")
            FirebaseCrashlytics.getInstance()
                .log(
                    "ShargoDriver: Calling getSelectedDelivery from SGDriverMapPoolActivity\$onSliderFragmentInteraction"
                )
            val delivery = activeDeliveries?.getSelectedDelivery() ?: run {
                FirebaseCrashlytics.getInstance()
                    .log("ShargoDriver: Calling getSelectedDelivery resulted in null delivery")
                return
            }
            FirebaseCrashlytics.getInstance()
                .log(
                    "ShargoDriver: Calling getSelectedDelivery resulted in delivery(" + delivery.deliverId + ")"
                )
            if (delivery.isPicking == true)
                deliveryStateLive.value = MapPoolUiState.launchPickupSelector(delivery)
            else if ((delivery.destinationsInSameLocationAsDelivery()?.size ?: 0) > 1)
                deliveryStateLive.value = MapPoolUiState.showMultipleDestDialog(delivery)
            else deliveryStateLive.value = MapPoolUiState.launchSignature(delivery)
        }
    }

    /**
     * The spinner stays until onMapLoaded or onMapTimeout. The current deliveries, possibly null,
     * are passed now, and refreshDisplayState hands them over again. The selection listener copies
     * selections made on the map back into activeDeliveries.
     */
    fun setupMapController(map: GoogleMap?, context: Context) {
        deliveryStateLive.value = MapPoolUiState.inProgress(true)
        mapController = DeliveryMapManager(map, activeDeliveries, context).apply {
            setMapListener(this@MapPoolViewModel)
            setDeliverySelectionListener(object : DeliverySelectionListener {
                override fun onDeliveryUpdated(delivery: SGDelivery) {
                    activeDeliveries?.setSelectedDelivery(delivery)
                }
            })
        }
    }

    /**
     * The location error is sent first, and then refreshDisplayState goes on to set a delivery
     * state of its own.
     */
    override fun onMapTimeout() {
        deliveryStateLive.value = MapPoolUiState.locationError()
        refreshDisplayState()
    }

    interface DeliverySelectionListener {
        fun onDeliveryUpdated(delivery: SGDelivery)
    }

    /**
     * In overview mode a click switches to focused mode and zooms to the selected delivery. In
     * focused mode it starts navigation to that delivery's map position, and does nothing if the
     * position is null.
     */
    fun onEtaFooterClicked(uri: Uri?) {
        if ("$uri" == "eta_footer_clicked" && activeDeliveries?.getSelectedDelivery() != null) {
            val overviewMode = overviewModeLive.value?.isOverviewMode == true
            if (overviewMode) {
                overviewModeLive.value = OverviewModeLiveData(
                    false,
                    activeDeliveries?.isOnlyOneStopLeft() == true
                )
                resetSelectedDelivery()
            } else {
                activeDeliveries?.getSelectedDelivery()?.mapPosition?.let {
                    openNavigation(
                        it
                    )
                }
            }
        }
    }

    /**
     * Only the first matching entry starts a request. When the reply arrives, the entry is
     * replaced and selected if it was selected or nothing was. A completed selection is then
     * dropped and the display refreshed if deliveries remain. A server error is only recorded.
     */
    fun onDeliveryChanged(deliveryChangedId: String, eventMessage: String) {
        activeDeliveries?.let { active ->
            var i = 0
            var exists = false
            for (del in active.getActiveDeliveries()) {
                if (del.deliverId == deliveryChangedId && !exists) {
                    // The async callback looks the delivery up again by id, since the list may
                    // have changed by then.
                    val index = i
                    exists = true
                    repository.trackDelivery(
                        deliveryChangedId,
                        onSuccess = { updatedDelivery ->
                            val current = active.getActiveDeliveries()!!.indexOfFirst { it.deliverId == deliveryChangedId }
                            if (current >= 0) {
                                active.getActiveDeliveries()!![current] = updatedDelivery
                            }
                            val selectedDelivery = active.getSelectedDelivery()
                            if (selectedDelivery != null) {
                                if (selectedDelivery.deliverId == deliveryChangedId) {
                                    active.setSelectedDelivery(updatedDelivery)
                                }
                            } else {
                                active.setSelectedDelivery(updatedDelivery)
                            }
                            active.removeCompletedSelectedDelivery()
                            if (active.getActiveDeliveries()!!.size > 0) refreshDisplayState()
                            deliveryStateLive.value =
                                MapPoolUiState.showDeliveryChanged(eventMessage)
                        },
                        onError = { errorMessage ->
                            FirebaseCrashlytics.getInstance()
                                .recordException(Exception("Error from server when SGDeliveryChangedEvent: $errorMessage"))
                        }
                    )
                }
                i++
            }
        }
    }

    /**
     * Goes home only when the list exists and is empty; otherwise no refresh is done.
     */
    fun removeDeliveryFromActive(delivery: SGDelivery?) {
        activeDeliveries?.removeFinishedDelivery(delivery)
        if (activeDeliveries != null && activeDeliveries?.getActiveDeliveries() != null && activeDeliveries?.getActiveDeliveries()!!.size == 0) {
            deliveryStateLive.value = MapPoolUiState.goHome()
        }
    }

    /**
     * A null list does nothing. Otherwise the help prompt is shown, the list contents are replaced
     * in place and the display refreshed, even when activeDeliveries is null and the new
     * deliveries are dropped.
     */
    fun onNewDeliveryAccept(activity: Activity, newDeliveries: ArrayList<SGDelivery>?) {
        Log.d("DEL", "OnNewDeliveryAccept")
        if (newDeliveries != null) {
            for (d in newDeliveries) {
                Log.d("DEL", d.deliverId + " " + d.status)
            }
            PromptManager.showDriverCancelHelp(activity)
            activeDeliveries?.getActiveDeliveries()?.clear()
            activeDeliveries?.addDeliveries(newDeliveries)
            refreshDisplayState()
        }
    }

    /**
     * A null event removes the selected delivery, and an SGDelivery is added and selected. Any
     * other Serializable is ignored.
     */
    fun onDeliveryEvent(event: Serializable?) {
        if (event == null) {
            activeDeliveries?.removeSelectedDelivery()
            refreshOrShowEmpty()
        } else if (event is SGDelivery) {
            activeDeliveries?.addAndSelectDelivery(event)
            refreshDisplayState()
        }
    }

    /**
     * The event is handled only while at least one delivery is active. The tracked delivery is
     * appended and the display refreshed after the added message.
     */
    fun onDeliveryAdded(deliveryAddedId: String, eventMessage: String) {
        activeDeliveries?.let { active ->
            if (active.getActiveDeliveries()?.size!! > 0) {
                repository.trackDelivery(deliveryAddedId, onSuccess = { newDel ->
                    deliveryStateLive.value = MapPoolUiState.showDeliveryAdded(eventMessage)
                    active.getActiveDeliveries()?.add(newDel)
                    refreshDisplayState()
                }, onError = { errorMessage ->
                    deliveryStateLive.value = MapPoolUiState.showError(errorMessage)
                })
            }
        }
    }

    /**
     * Uses refreshOrShowEmpty, so an empty replacement goes home, and a non-empty one refreshes
     * only when a map controller exists.
     */
    fun replaceDeliveries(newDeliveries: ArrayList<SGDelivery>) {
        activeDeliveries?.getActiveDeliveries()?.clear()
        activeDeliveries?.addDeliveries(newDeliveries)
        refreshOrShowEmpty()
    }
}
