/*
 * Puts a PickupSelectorItem into the row's data binding and reports taps on the selected view to
 * the callback with the holder's current adapter position. It never changes the item's flag itself
 * and leaves that to the callback.
 */
package com.miradex.shargo.features.partialpickup.selector

import android.view.View
import com.miradex.shargo.base.BaseViewHolder
import com.miradex.shargo.databinding.PickupItemBinding

class PickupSelectorViewHolder(private val binding: PickupItemBinding,
                               private val onCheckedChangeAction: (Int) -> Unit
) : BaseViewHolder<PickupSelectorItem>(binding.root) {


    override fun bind(model: PickupSelectorItem) {
        binding.viewModel = model

        binding.selected.setOnClickListener { onCheckedChangeAction(adapterPosition) }
    }
}
