package com.miradex.shargo.network

import com.miradex.shargo.custom_classes.SGCurrentLocation
import com.miradex.shargo.custom_classes.SGLocation

/**
 * Both callbacks are nullable, so callers may ignore the result.
 */
interface LocationApi {
    fun updateLocation(location: SGCurrentLocation, callback: ApiCallback<Any>?)

    fun fetchLocation(latitude: Double, longitude: Double, callback: ApiCallback<SGLocation>?)
}
