/*
 * Shows a list of IconTitleModel entries, one row per entry, each inflated from
 * NewPackageDropoffBinding and filled by DropoffViewHolder. The list is private and the adapter
 * offers no way to replace it or handle clicks, so the rows display only.
 */
package com.miradex.shargo.newpackage.dropoff

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miradex.shargo.databinding.NewPackageDropoffBinding
import com.miradex.shargo.model.IconTitleModel

class DropoffAdapter(private val items: List<IconTitleModel>) : RecyclerView.Adapter<DropoffViewHolder>() {


    override fun onBindViewHolder(holder: DropoffViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DropoffViewHolder {
        val binding = NewPackageDropoffBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)

        return DropoffViewHolder(binding)
    }
}
