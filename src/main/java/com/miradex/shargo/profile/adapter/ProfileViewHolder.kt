package com.miradex.shargo.profile.adapter

import com.miradex.shargo.base.BaseViewHolder
import com.miradex.shargo.databinding.ProfileRowBinding

class ProfileViewHolder(private val binding: ProfileRowBinding): BaseViewHolder<ProfileRowModel>(binding.root) {
    /**
     * iconId and iconTint are applied only when present; the click listener is replaced on every
     * bind so it follows the current model.
     */
    override fun bind(model: ProfileRowModel) {

        binding.viewModel = model
        if (model.iconId != null) {
            binding.icon.setImageResource(model.iconId)
        }

        if (model.iconTint != null) {
            binding.icon.setColorFilter(model.iconTint)
        }
        binding.root.setOnClickListener {
            model.onClick?.invoke()
        }
    }
}
