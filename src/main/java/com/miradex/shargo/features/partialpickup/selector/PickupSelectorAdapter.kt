/*
 * Shows PickupSelectorItem rows, each inflated from PickupItemBinding and filled by
 * PickupSelectorViewHolder. Every holder gets the same onCheckedChangeAction callback, which
 * receives the position of the tapped row. items is a public var, so a caller that replaces it
 * must notify the adapter for the list to redraw.
 */
package com.miradex.shargo.features.partialpickup.selector

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miradex.shargo.databinding.PickupItemBinding

class PickupSelectorAdapter(var items: List<PickupSelectorItem>,
                            private val onCheckedChangeAction: (Int) -> Unit)
    : RecyclerView.Adapter<PickupSelectorViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickupSelectorViewHolder {
        val binding = PickupItemBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)

        return PickupSelectorViewHolder(binding, onCheckedChangeAction)
    }

    override fun onBindViewHolder(holder: PickupSelectorViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
