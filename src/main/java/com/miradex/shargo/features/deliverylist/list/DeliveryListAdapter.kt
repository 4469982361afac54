/*
 * Feeds DeliveryListItem rows to a RecyclerView, inflating one ItemDeliveryListBinding per view
 * holder and giving each holder the shared click callback, which receives the tapped item's
 * deliveryId.
 */
package com.miradex.shargo.features.deliverylist.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miradex.shargo.databinding.ItemDeliveryListBinding

class DeliveryListAdapter(list: List<DeliveryListItem> = ArrayList(), private val onClickAction: (String?) -> Unit) :
    RecyclerView.Adapter<DeliveryListItemViewHolder>() {

    /**
     * Assigning a new list here does not notify the adapter, so the caller must trigger a refresh
     * for the rows to redraw.
     */
    var items: List<DeliveryListItem> = list

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DeliveryListItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliveryListItemViewHolder {
        return DeliveryListItemViewHolder(
            ItemDeliveryListBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), onClickAction
        )
    }

}
