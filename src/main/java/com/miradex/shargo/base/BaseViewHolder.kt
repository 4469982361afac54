/*
 * Base RecyclerView holder whose subclasses bind one model of type T.
 */
package com.miradex.shargo.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T : BaseViewModel>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(model: T)
}
