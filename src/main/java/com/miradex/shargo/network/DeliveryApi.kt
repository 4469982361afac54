/*
 * Declares the delivery calls: listing, submitting, confirming, assigning drivers, tracking,
 * history, cancelling, balance, details, rating and deleting. Most report through an ApiCallback.
 * confirmDelivery, assignDrivers, trackDelivery and fetchDeliveries instead take separate success
 * and error lambdas.
 */
package com.miradex.shargo.network

import com.miradex.shargo.Driver
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGUserDeliveries
import com.miradex.shargo.data.SGBalance
import org.json.JSONArray
import java.util.ArrayList
import java.util.HashMap

interface DeliveryApi {
    fun getCurrentUser(callback: ApiCallback<Driver>)
    fun getDeliveries(version: String, callback: ApiCallback<ArrayList<SGDelivery>>)
    /**
     * packageInfo is the only nullable argument; receivers go as one JSONArray, so several
     * receivers travel in a single call.
     */
    fun submitDelivery(type: String, packageInfo: String?, serviceType: String,
                       description: String, receiverInfo: JSONArray, callback: ApiCallback<Boolean>)
    fun confirmDelivery(userId: String, deliveryId: String, onSuccess: (() -> Unit),
                        onError: ((String) -> Unit))
    /**
     * Unlike the other lambda pairs, onSuccess here may receive a null delivery and onError gets
     * no message.
     */
    fun assignDrivers(deliveryId: String, driverIds: ArrayList<String>,
                      onSuccess: ((SGDelivery?) -> Unit), onError: (() -> Unit))
    fun trackDelivery(deliveryId: String, onSuccess: ((SGDelivery) -> Unit),
                      onError: ((String) -> Unit))
    fun fetchDeliveries(onSuccess: ((ArrayList<SGDelivery>) -> Unit), onError: (String) -> Unit)
    fun getHistory(callback: ApiCallback<ArrayList<HashMap<String, Any>>>)
    fun cancelDelivery(deliveryId: String, callback: ApiCallback<Boolean>)
    fun getUserDeliveries(length: Int, callback: ApiCallback<SGUserDeliveries>)
    fun getBalance(callback: ApiCallback<SGBalance>)
    /**
     * Details arrive as an untyped map, so callers must know the keys and cast the values
     * themselves.
     */
    fun getDeliveryDetails(deliveryId: String, callback: ApiCallback<HashMap<String, Any>>)
    fun rateDelivery(deliveryId: String, callback: ApiCallback<Boolean>)
    fun deleteDelivery(deliveryId: String, callback: ApiCallback<Boolean>)
}
