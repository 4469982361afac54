/*
 * A bottom sheet entry for one map address that can be written to a Parcel and rebuilt from one.
 * writeToParcel and MapDeliveryItemCreator must keep the same field order: address, isPickup,
 * deliveryId, visible, enabled, selected. Each Boolean is stored as an int, 1 for true and 0 for
 * false, and any non-zero int reads back as true.
 */
package com.miradex.shargo.features.deliverylist.map

import android.os.Parcel
import android.os.Parcelable
import com.miradex.shargo.base.BaseViewModel

class MapDeliveryItem(
    val address: String,
    val isPickup: Boolean = false,
    val deliveryId: String? = null,
    val visible: Boolean = true,
    val enabled: Boolean = true,
    var selected: Boolean = false,
) : BaseViewModel(), Parcelable {

    class MapDeliveryItemCreator : Parcelable.Creator<MapDeliveryItem> {
        override fun createFromParcel(parcel: Parcel): MapDeliveryItem {
            // The reads mirror writeToParcel's order, and the non-null assertion on address throws
            // if that slot holds null.
            return MapDeliveryItem(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MapDeliveryItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeInt(if (isPickup) 1 else 0)
        parcel.writeString(deliveryId)
        parcel.writeInt(if (visible) 1 else 0)
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeInt(if (selected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = MapDeliveryItemCreator()
    }
}
