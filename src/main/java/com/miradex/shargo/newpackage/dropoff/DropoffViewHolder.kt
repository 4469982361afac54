/*
 * Fills a dropoff row by loading model.icon as a drawable resource through ResourcesCompat with no
 * theme and setting model.title as the text. The context is taken once from the row view when the
 * holder is created.
 */
package com.miradex.shargo.newpackage.dropoff

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.miradex.shargo.databinding.NewPackageDropoffBinding
import com.miradex.shargo.model.IconTitleModel

class DropoffViewHolder(private val binding: NewPackageDropoffBinding) : RecyclerView.ViewHolder(binding.root) {

    private val context: Context = binding.root.context

    fun bind(model: IconTitleModel) {
        binding.icon.setImageDrawable(ResourcesCompat.getDrawable(context.resources, model.icon, null))
        binding.title.text = model.title
    }
}
