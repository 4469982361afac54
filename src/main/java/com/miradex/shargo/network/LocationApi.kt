package com.miradex.shargo.network

import com.miradex.shargo.custom_classes.SGCurrentLocation
import com.miradex.shargo.custom_classes.SGLocation

/**
 * Both calls report only through the callback they are given.
 */
interface LocationApi {
    fun updateLocation(location: SGCurrentLocation, callback: ApiCallback<Any>)

    fun fetchLocation(latitude: Double, longitude: Double, callback: ApiCallback<SGLocation>)
}
