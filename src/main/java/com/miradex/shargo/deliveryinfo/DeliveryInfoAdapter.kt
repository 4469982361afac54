/*
 * Builds the list for a delivery's info screen: one pickup header followed by one address row per
 * drop-off. The init block first copies and sorts the destinations by receptor name. While
 * delivering, it trims them to those tied to the selected destination. buildItems then turns that
 * list into HeaderItem and AddressItem models. getItemViewType, onCreateViewHolder and
 * onBindViewHolder map each model class to its view type and holder, so the three must stay in
 * step.
 */
package com.miradex.shargo.deliveryinfo

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miradex.shargo.R
import com.miradex.shargo.base.BaseViewHolder
import com.miradex.shargo.base.BaseViewModel
import com.miradex.shargo.base.permission.CallButtonListener
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGDestination
import com.miradex.shargo.databinding.DeliveryInfoBinding
import com.miradex.shargo.databinding.DeliveryHeaderBinding
import com.miradex.shargo.utils.StringUtils

class DeliveryInfoAdapter(
    private val context: Context,
    private val delivery: SGDelivery,
    private val listener: CallButtonListener
) : RecyclerView.Adapter<BaseViewHolder<BaseViewModel>>() {

    /**
     * This is a copy, so the sorting and removals below never change delivery.destinations.
     */
    private val destinations = ArrayList(delivery.destinations)
    /**
     * Index 0 is always the pickup HeaderItem and every later entry is an AddressItem; the list is
     * filled once, in init.
     */
    private val items = mutableListOf<BaseViewModel>()

    /**
     * The codes are the values getItemViewType returns and onCreateViewHolder switches on.
     */
    enum class ViewType(val code: Int) {
        HEADER(0),
        ADDRESS(1)
    }

    /**
     * Sorting must come first so the kept destinations appear in receptor-name order. buildItems
     * must run last because it reads the filtered list.
     */
    init {
        // Sort the destinations by receptor name, ignoring case.
        destinations.sortWith(DestinationComparator)
        // While delivering, only the destinations relevant to the selected destination are displayed.
        if(delivery.isDelivering) {
            // For example, with A, B and C where A and B share a location and B is selected, rows
            // A and B remain. If C were selected instead, only C would remain.
            val deliveryDestinations = delivery.destinationsInSameLocationAsDelivery()
            // When one or no destinations share the location, this test fails and the else branch
            // shows only the selected one.
            if(deliveryDestinations.size > 1) {
                // Find the selected destination
                var isDeliveryFound = false
                // The loop does not stop at the first match; it only sets the flag.
                deliveryDestinations.forEach { destination: SGDestination ->
                    if (destination.destinationId == delivery.selectedDestinationId) {
                        // The selected destination is among the ones in the same location.
                        isDeliveryFound = true
                    }
                }
                // Elements are removed through the iterator, because removing from the list while
                // looping over it would throw.
                val iterator = destinations.iterator()
                if(isDeliveryFound) {
                    // When you have a delivery and is found in a destination in the same location,
                    // we only display the destinations that are in the same location.
                    while (iterator.hasNext()) {
                        val destination = iterator.next()
                        if (!containsDestination(deliveryDestinations, destination)) {
                            iterator.remove()
                        }
                    }
                } else {
                    // When none of them is the selected destination, only the selected destination is displayed.
                    while (iterator.hasNext()) {
                        val destination = iterator.next()
                        if (destination.destinationId != delivery.selectedDestinationId) {
                            iterator.remove()
                        }
                    }
                }
            } else {
                // Only the selected destination is displayed.
                val iterator = destinations.iterator()
                // If no destination has selectedDestinationId, every destination is removed and
                // only the header row is shown.
                while (iterator.hasNext()) {
                    val destination = iterator.next()
                    if (destination.destinationId != delivery.selectedDestinationId) {
                        iterator.remove()
                    }
                }
            }
        }
        // Build the items in this adapter.
        buildItems()
    }

    override fun getItemCount() = items.size

    /**
     * Any other model type falls back to the header code; onCreateViewHolder then builds a
     * HeaderViewHolder for it.
     */
    override fun getItemViewType(position: Int) = when(items[position]) {
        is HeaderItem -> ViewType.HEADER.code
        is AddressItem -> ViewType.ADDRESS.code
        else -> ViewType.HEADER.code
    }

    /**
     * The cast is unchecked and passes at runtime. Each holder's bind still expects its own model
     * class, so a mismatch between item type and view type would fail only when bind runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BaseViewModel> {
        // Header View
        return when (viewType) {
            ViewType.HEADER.code -> {
                val binding = DeliveryHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderViewHolder(binding)
            }
            // Address View
            ViewType.ADDRESS.code -> {
                val binding = DeliveryInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                AddressViewHolder(binding)
            }
            else -> {
                val binding = DeliveryHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderViewHolder(binding)
            }
        } as BaseViewHolder<BaseViewModel>
    }

    /**
     * Items are appended in order, and the row labels depend on that order.
     */
    private fun buildItems() {
        // Pickup
        items.add(
            HeaderItem(
                context.getString(R.string.pickup_info),
                delivery.pickupLocation.addressCompleted(),
                R.drawable.row_address_origin_orange,
                delivery.sender.fullName,
                delivery.sender.phone,
                listener,
                delivery.formattedId(),
                context.getString(R.string.dropoff_info)
            )
        )

        // Dropoffs
        destinations.forEach {
            // items.size is read before the add, so the first drop-off is numbered 1, the second
            // 2, and so on, because the header already takes slot 0.
            items.add(
                AddressItem(
                    context.getString(R.string.direction) + " " + items.size,
                    it.dropoffLocation.addressCompleted(),
                    it.receptorName,
                    it.receptorPhone,
                    listener,
                    it.numPackages.toString(),
                    if (StringUtils.isStringEmpty(it.clientId)) { context.getString(R.string.no_client_id) } else { it.clientId }
                )
            )
        }
    }

    /**
     * Membership is judged by destinationId alone, scanning the list linearly for each destination
     * checked.
     */
    private fun containsDestination(
        deliveryDestinations: ArrayList<SGDestination>,
        destination: SGDestination
    ): Boolean {
        deliveryDestinations.forEach { deliveryDestination: SGDestination ->
            if (destination.destinationId == deliveryDestination.destinationId) {
                return true
            }
        }
        // Not found in the list.
        return false
    }

    override fun onBindViewHolder(holder: BaseViewHolder<BaseViewModel>, position: Int) {
        holder.bind(items[position])
    }

    /**
     * The comparison ignores case, and sortWith is stable, so receptors with equal names keep
     * their original order.
     */
    private object DestinationComparator : Comparator<SGDestination> {

        override fun compare(d1: SGDestination, d2: SGDestination): Int {
            return d1.receptorName.compareTo(d2.receptorName, true)
        }
    }
}
