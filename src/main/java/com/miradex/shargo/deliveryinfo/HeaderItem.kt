/*
 * Holds the values for the pickup header row, including a drawable resource id for its icon and
 * the text of the label above the drop-offs.
 */
package com.miradex.shargo.deliveryinfo

import com.miradex.shargo.base.BaseViewModel
import com.miradex.shargo.base.permission.CallButtonListener

class HeaderItem(
    val header: String,
    val address: String,
    val icon: Int,
    val contact: String,
    val contactPhone: String,
    val listener: CallButtonListener,
    val identifier: String,
    val deliveryHeader: String
) : BaseViewModel()
