/*
 * RecyclerView adapter for profile menu rows: onCreateViewHolder inflates a row binding and wraps
 * it in ProfileViewHolder, and onBindViewHolder hands the model at that position to the holder.
 */
package com.miradex.shargo.profile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miradex.shargo.databinding.ProfileRowBinding

/**
 * Binds each ProfileRowModel to one ProfileRowBinding row; the item count follows the list
 * size.
 */
class ProfileAdapter(list: ArrayList<ProfileRowModel>): RecyclerView.Adapter<ProfileViewHolder>() {

    /**
     * Public and mutable; replacing or editing it does not notify the RecyclerView, so callers
     * must call a notify method afterwards.
     */
    var list: ArrayList<ProfileRowModel> = list
    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        val model = list[position]
        holder.bind(model)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {

        // attachToParent is false because RecyclerView attaches the row itself; passing parent
        // keeps its layout params.
        val binding = ProfileRowBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return ProfileViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return this.list.count()
    }
}
