/*
 * Binds one DeliveryListItem to its row layout, picks a transport icon and forwards row taps with
 * the item's deliveryId.
 */
package com.miradex.shargo.features.deliverylist.list

import com.miradex.shargo.R
import com.miradex.shargo.base.BaseViewHolder
import com.miradex.shargo.databinding.ItemDeliveryListBinding

class DeliveryListItemViewHolder(private val binding: ItemDeliveryListBinding, private val onClickAction: (String?) -> Unit) :
    BaseViewHolder<DeliveryListItem>(binding.root) {

    /**
     * Updates view with this item properties
     */
    override fun bind(model: DeliveryListItem) {

        binding.model = model

        // transportType 0 shows the bike icon, 1 the moto and 2 the car; any other value,
        // negatives included, falls to the truck icon.
        when (model.transportType) {
            0 -> binding.iconView.setImageResource(R.drawable.change_transport_bike_orange)
            1 -> binding.iconView.setImageResource(R.drawable.change_transport_moto_orange)
            2 -> binding.iconView.setImageResource(R.drawable.change_transport_car_orange)
            else -> binding.iconView.setImageResource(R.drawable.change_transport_truck_orange)
        }

        // The listener is replaced on every bind, so a recycled holder reports the id of the item
        // it now shows.
        binding.root.setOnClickListener {
           onClickAction(model.deliveryId)
        }
    }
}
