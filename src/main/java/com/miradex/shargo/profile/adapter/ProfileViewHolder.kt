package com.miradex.shargo.profile.adapter

import com.miradex.shargo.base.BaseViewHolder
import com.miradex.shargo.databinding.ItemRowProfileBinding

class ProfileViewHolder(private val binding: ItemRowProfileBinding): BaseViewHolder<ProfileRowModel>(binding.root) {
    /**
     * icon and tintColor are applied only when present; the click listener is replaced on every
     * bind so it follows the current model.
     */
    override fun bind(model: ProfileRowModel) {

        binding.viewModel = model
        if (model.icon != null) {
            binding.icon.setImageResource(model.icon)
        }

        if (model.tintColor != null) {
            binding.icon.setColorFilter(model.tintColor)
        }
        binding.root.setOnClickListener {
            model.onClick?.invoke()
        }
    }
}
