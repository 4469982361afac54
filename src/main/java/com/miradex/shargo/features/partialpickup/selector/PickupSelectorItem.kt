/*
 * Row state for the pickup selector: a destination plus a selected flag, which is read through
 * isSelected and changed only through setSelected.
 */
package com.miradex.shargo.features.partialpickup.selector

import com.miradex.shargo.base.BaseViewModel
import com.miradex.shargo.custom_classes.SGDestination

class PickupSelectorItem(val destination: SGDestination,
                         private var selected: Boolean) : BaseViewModel() {

    val isSelected: Boolean
        get() = selected

    fun setSelected(isSelected: Boolean) {
        selected = isSelected
    }
}
