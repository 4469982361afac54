/*
 * Holds the pickup selection so it survives activity recreation. loadDelivery builds items from
 * the delivery, and toggleDestination keeps selectedIds in step with them. submitSelection then
 * either confirms through DeliveryApi or posts an alert. Outcomes go out through the result
 * LiveData, and the selected/total counts go out through summary.
 */
package com.miradex.shargo.features.partialpickup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.features.partialpickup.selector.PickupSelectorItem
import com.miradex.shargo.network.DeliveryApi

class PickupSelectorViewModel(private val repository: DeliveryApi) : ViewModel() {

    // region Properties
    private lateinit var selectedDelivery: SGDelivery
    val result = MutableLiveData<PickupResult>()
    val summary = MutableLiveData("")
    private val selectedIds = ArrayList<String>()
    var items: List<PickupSelectorItem> = mutableListOf()
        private set
    // endregion

    // region Methods
    fun loadDelivery(selectedDelivery: SGDelivery) {
        this.selectedDelivery = selectedDelivery
        // Destinations keep any selection made before the activity was recreated.
        items = selectedDelivery.destinations.map { PickupSelectorItem(it, selectedIds.contains(it.destinationId)) }.toMutableList()
        updateSummary()
    }

    fun submitSelection() {
        // The pickup is confirmed straight away only when every destination is selected. For
        // example, with 2 of 5 selected it posts an alert carrying those 2 ids and the count 5.
        if (items.size == selectedIds.size) {
            confirmPickup()
        } else {
            result.postValue(PickupResult.alert(selectedIds, items.size))
        }
    }

    fun confirmPickup() {
        result.postValue(PickupResult.inProgress(true))
        val deliveryId = selectedDelivery.deliverId
        val onResult = { deliveryResponse: SGDelivery? -> result.postValue(PickupResult.success(deliveryResponse)) }
        val onFailure = { result.postValue(PickupResult.error()) }
        // assignDrivers receives both callbacks, and postValue lets them fire from any thread.
        repository.assignDrivers(deliveryId, selectedIds, onResult, onFailure)
    }

    fun toggleDestination(position: Int) {
        val item = items[position]
        // The caller flips isSelected before calling, so a newly selected item adds its id and a
        // deselected item removes it.
        if (item.isSelected) {
            selectedIds.add(item.destination.destinationId)
        } else {
            selectedIds.remove(item.destination.destinationId)
        }
        updateSummary()
    }

    private fun updateSummary() {
        // Produces strings such as "(2/5)", meaning selected over total. setValue must run on the
        // main thread.
        summary.value = "(${selectedIds.size}/${items.size})"
    }
    // endregion
}
