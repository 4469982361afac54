/*
 * Fills the pickup header layout from a HeaderItem. It sets the pickup texts and icon, wires the
 * call button, and writes the drop-off section label that sits above the address rows.
 */
package com.miradex.shargo.deliveryinfo

import android.net.Uri
import com.miradex.shargo.base.BaseViewHolder
import com.miradex.shargo.databinding.DeliveryHeaderBinding

class HeaderViewHolder(
    private val binding: DeliveryHeaderBinding
) : BaseViewHolder<HeaderItem>(binding.root) {

    override fun bind(model: HeaderItem) {
        binding.infoHeader.driverDeliveryInfoHeaderText.text = model.header
        binding.addressHeader.driverDeliveryInfoAddressText.text = model.address
        // icon is a drawable resource id; the adapter passes the orange origin drawable.
        binding.addressHeader.icon.setImageResource(model.icon)
        binding.contactHeader.driverDeliveryInfoContactText.text = model.contact
        // The call URI is built the same way as in the address rows, by putting the raw phone
        // after "tel:".
        binding.contactHeader.callButton.setOnClickListener { model.listener.onCallButtonClicked(Uri.parse("tel:${model.contactPhone}")) }
        binding.identifierHeader.driverDeliveryInfoIdentifierText.text = model.identifier
        // This reuses the same header sub-layout as infoHeader, filled with the drop-off section
        // label.
        binding.infoDeliveryHeader.driverDeliveryInfoHeaderText.text = model.deliveryHeader
    }
}
