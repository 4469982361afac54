/*
 * Enum linking each transport's integer code, used by TransportComponent, to its drawable and
 * string resources.
 */
package com.miradex.shargo.components.transport

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.miradex.shargo.R

enum class TransportType(val code: Int, @DrawableRes val iconRes: Int, @StringRes val labelRes: Int) {

    /**
     * Codes run 0 to 3 in declaration order, matching each constant's ordinal.
     */
    BIKE(0, R.drawable.change_transport_bike_orange, R.string.bike),
    MOTORBIKE(1, R.drawable.change_transport_moto_orange, R.string.motorbike),
    CAR(2, R.drawable.change_transport_car_orange, R.string.car),
    TRUCK(3, R.drawable.change_transport_truck_orange, R.string.truck)

}
