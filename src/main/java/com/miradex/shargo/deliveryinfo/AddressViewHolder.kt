/*
 * Fills one drop-off row from an AddressItem. It sets the heading, address and contact texts, and
 * wires the call button to the listener with a tel: URI. It then fills two rows that share one
 * layout, giving each a fixed label and a value.
 */
package com.miradex.shargo.deliveryinfo

import android.content.Context
import android.net.Uri
import com.miradex.shargo.R
import com.miradex.shargo.base.BaseViewHolder
import com.miradex.shargo.databinding.DeliveryInfoBinding

class AddressViewHolder(
    private val binding: DeliveryInfoBinding
) : BaseViewHolder<AddressItem>(binding.root) {

    private val context: Context = binding.root.context

    override fun bind(model: AddressItem) {
        
        binding.addressHeader.driverDeliveryInfoDirectionsHeaderText.text = model.header
        binding.address.driverDeliveryInfoAddressText.text = model.address
        // The address text is marked selected, which a TextView needs before marquee scrolling can
        // run when its layout asks for it.
        binding.address.driverDeliveryInfoAddressText.isSelected = true
        binding.contact.driverDeliveryInfoContactText.text = model.contact
        // The phone number is put after "tel:" as it is; no check or encoding is done, so an empty
        // phone gives plain "tel:".
        binding.contact.callButton.setOnClickListener { model.listener.onCallButtonClicked(Uri.parse("tel:${model.contactPhone}")) }
        // This row reuses the same sub-layout as the client id row, so the label goes into the
        // view named ClientIdText and the value goes into NumPackagesText.
        binding.numOfPackages.driverDeliveryInfoClientIdText.text = context.getString(R.string.num_packages)
        binding.numOfPackages.driverDeliveryInfoNumPackagesText.text = model.numOfPackages
        binding.clientId.driverDeliveryInfoClientIdText.text = context.getString(R.string.client_id_text)
        binding.clientId.driverDeliveryInfoNumPackagesText.text = model.clientId
    }
}
