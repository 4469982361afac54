/*
 * Shows MapDeliveryItem rows in the map bottom sheet and tracks the highlighted row through each
 * item's selected flag. Selection calls change the adapter's list in place and then redraw every
 * row, and MapDeliveryItemViewHolder reads the flag when binding.
 */
package com.miradex.shargo.features.deliverylist.map

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miradex.shargo.databinding.ItemDeliveryListMapBottomSheetBinding

/**
 * Adapter for the map bottom sheet recycler view
 */
class MapBottomSheetAdapter(
    private var list: ArrayList<MapDeliveryItem>,
    private val onClickAction: (String?) -> Unit
) :
    RecyclerView.Adapter<MapDeliveryItemViewHolder>() {

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MapDeliveryItemViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapDeliveryItemViewHolder {
        return MapDeliveryItemViewHolder(
            ItemDeliveryListMapBottomSheetBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), onClickAction
        )
    }

    fun clearSelection() {
        val iterator = list.iterator()

        for(item in iterator) item.selected = false

        notifyDataSetChanged()
    }

    /**
     * Sets selected on every item whose deliveryId equals the argument and clears it on all
     * others, so an id with no match leaves nothing selected. A null id clears everything, so
     * items with a null deliveryId can never be selected this way.
     */
    fun selectDelivery(deliveryId: String?) {

        if(deliveryId == null) {
            clearSelection()
            return
        }

        val iterator = list.iterator()

        for(item in iterator) {
            item.selected = (deliveryId == item.deliveryId)
        }

        notifyDataSetChanged()
    }

}
