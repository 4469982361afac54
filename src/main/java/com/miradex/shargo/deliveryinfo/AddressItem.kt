/*
 * Holds the values for one drop-off row: heading, address, contact, phone, call listener, package
 * count and client id, all pre-formatted as strings.
 */
package com.miradex.shargo.deliveryinfo

import com.miradex.shargo.base.BaseViewModel
import com.miradex.shargo.base.permission.CallButtonListener

class AddressItem(
    val header: String,
    val address: String,
    val contact: String,
    val contactPhone: String,
    val listener: CallButtonListener,
    val numOfPackages: String,
    val clientId: String
) : BaseViewModel()
