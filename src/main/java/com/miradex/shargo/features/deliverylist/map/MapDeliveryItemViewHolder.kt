/*
 * Binds one MapDeliveryItem to its bottom sheet row, colouring the row by role and selection and
 * forwarding taps with the item's deliveryId.
 */
package com.miradex.shargo.features.deliverylist.map

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.miradex.shargo.R
import com.miradex.shargo.base.BaseViewHolder
import com.miradex.shargo.databinding.ItemDeliveryListMapBottomSheetBinding

class MapDeliveryItemViewHolder(private val binding: ItemDeliveryListMapBottomSheetBinding, val onClickAction: (String?) -> Unit) :
    BaseViewHolder<MapDeliveryItem>(binding.root) {
    private val context = binding.root.context

    /**
     * Updates view with this item properties
     */
    override fun bind(model: MapDeliveryItem) {

        binding.model = model

        // Pickup rows get a pastel red icon and text, and other rows get white. For a selected row
        // both are then overwritten with dark orange, so selection wins over the pickup colour.
        // Both colours are set on every bind, so a recycled row never keeps a stale orange.
        binding.addressIcon.setColorFilter(
            ContextCompat.getColor(binding.root.context,
                if(model.isPickup) R.color.shargo_pastel_red_color else R.color.white_color))

        binding.addressDestination.setTextColor(
            ContextCompat.getColor(binding.root.context,
                if(!model.isPickup) R.color.white_color else R.color.shargo_pastel_red_color))

        binding.addressDestination.isSelected = true

        if(model.selected) {
            val color = ResourcesCompat.getColor(context.resources, R.color.shargo_orange_dark_color, null)
            binding.addressDestination.setTextColor(color)
            binding.addressIcon.setColorFilter(color)
        }

        // An item built without a deliveryId passes null to onClickAction.
        binding.root.setOnClickListener {
            onClickAction(model.deliveryId)
        }
    }
}
