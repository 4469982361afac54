/*
 * Holds the values one delivery-list row displays, bound to its layout by
 * DeliveryListItemViewHolder.
 */
package com.miradex.shargo.features.deliverylist.list

import com.miradex.shargo.base.BaseViewModel

class DeliveryListItem(
    val deliveryId: String,
    val transportType: Int,
    val clientName: String,
    val status: String,
    val stopNumber: Int,
    val numOfDestinations: String) : BaseViewModel() {

}
