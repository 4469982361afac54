/*
 * Each method starts one asynchronous call on ApiService and pairs it with its own callback class,
 * which later parses the reply and drives the caller's ApiCallback or lambdas. Several methods do
 * more than forward arguments: submitDelivery and assignDrivers build body maps, getBalance adds
 * the device time zone, and trackDelivery picks a role from DataManager. Every method returns at
 * once.
 */
package com.miradex.shargo.delivery

import com.miradex.shargo.Driver
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGUserDeliveries
import com.miradex.shargo.data.SGBalance
import com.miradex.shargo.managers.DataManager
import com.miradex.shargo.network.ApiCallback
import com.miradex.shargo.network.ApiService
import org.json.JSONArray
import java.util.HashMap
import java.util.TimeZone

/**
 * Retrofit-backed implementation of the [DeliveryApi][com.miradex.shargo.network.DeliveryApi]
 * interface.  Each method delegates to the [ApiService] endpoint and returns the
 * results via callbacks.
 */
class RetrofitDeliveryApi(private val service: ApiService) : com.miradex.shargo.network.DeliveryApi {

    override fun getCurrentUser(callback: ApiCallback<Driver>) {
        service.getDriverProfile().enqueue(DriverProfileCallback(callback))
    }

    override fun getHistory(callback: ApiCallback<ArrayList<HashMap<String, Any>>>) {
        service.getDriverSlotCalendar().enqueue(SlotsCalendarCallback(callback))
    }

    /**
     * Sends deliveryId to service.acceptDelivery; the reply is parsed as a list of deliveries.
     */
    override fun getDeliveries(deliveryId: String, callback: ApiCallback<ArrayList<SGDelivery>>) {
        service.acceptDelivery(deliveryId).enqueue(DeliveriesListCallback(callback))
    }

    override fun getDeliveryDetails(date: String, callback: ApiCallback<HashMap<String, Any>>) {
        service.getDriverSlotsForDay(date).enqueue(SlotsCallback(callback))
    }

    /**
     * Sends slotId to service.bookDriverSlot; any 2xx reports true, and other statuses report an
     * error without a message.
     */
    override fun rateDelivery(slotId: String, callback: ApiCallback<Boolean>) {
        service.bookDriverSlot(slotId).enqueue(SlotUnassignCallback(callback))
    }

    override fun cancelDelivery(slotId: String, callback: ApiCallback<Boolean>) {
        service.cancelDriverSlot(slotId).enqueue(SlotAssignCallback(callback))
    }

    override fun deleteDelivery(deliveryId: String, callback: ApiCallback<Boolean>) {
        service.rejectDelivery(deliveryId).enqueue(ConfirmCallback(callback))
    }

    override fun getUserDeliveries(i: Int, callback: ApiCallback<SGUserDeliveries>) {
        service.getDriverDeliveryHistory(i).enqueue(UserDeliveriesCallback(callback))
    }

    /**
     * signature must be a JSON array of strokes, each itself a JSON array of points; getJSONArray
     * throws if a stroke is not an array, so nothing is sent.
     */
    override fun submitDelivery(deliveryId: String, destinationId: String?, signer: String, signerDNI: String, signature: JSONArray, callback: ApiCallback<Boolean>) {
        // Converts each stroke of the signature into a list of [x, y] points
        val signatureList = (0 until signature.length()).map { signature.getJSONArray(it) }.map { outerArray ->
            val points = mutableListOf<List<Double>>()
            // Each point must be a JSONArray with at least two numbers, or getDouble throws before
            // any request is sent.
            for (i in 0 until outerArray.length()) {
                points.add(arrayListOf(
                    (outerArray.get(i) as org.json.JSONArray).getDouble(0),
                    (outerArray.get(i) as org.json.JSONArray).getDouble(1)
                ))
            }
            // The body holds the list of strokes, e.g. [[[1.0, 2.0], [3.0, 4.0]], [[5.0, 6.0]]].
            points
        }

        // The keys are the request's field names; destinationId may be null and is still put into
        // the map.
        val body = hashMapOf<String, Any?>(
            "deliverId" to deliveryId,
            "destinationId" to destinationId,
            "signature" to signatureList,
            "signer" to signer,
            "signerDNI" to signerDNI
        )
        // SignatureSubmitCallback also reports success when this call fails with error code NF010.
        service.dropOffDestination(body).enqueue(SignatureSubmitCallback(callback))
    }

    override fun confirmDelivery(deliveryId: String, qrCode: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        service.pickupDelivery(deliveryId, qrCode).enqueue(QrSendCallback(onError, onSuccess))
    }

    /**
     * The destination ids go into the body as pickedUpDestinationsId together with deliverId; the
     * result is the delivery parsed from the reply, or null when there is no body.
     */
    override fun assignDrivers(deliverId: String, destinationsId: ArrayList<String>, onSuccess: (SGDelivery?) -> Unit, onError: () -> Unit) {
        val body = hashMapOf<String, Any>(
            "pickedUpDestinationsId" to destinationsId,
            "deliverId" to deliverId
        )
        service.partialPickup(body).enqueue(PartialDeliveryCallback(onError, onSuccess))
    }

    override fun getBalance(callback: ApiCallback<SGBalance>) {
        // The device's default time zone ID, such as "Europe/Berlin", is passed with the balance
        // request.
        val tzId = TimeZone.getDefault().id
        service.getDriverBalance(tzId).enqueue(BalanceCallback(callback))
    }

    override fun trackDelivery(deliveryId: String, onSuccess: (SGDelivery) -> Unit, onError: (String) -> Unit) {
        // The role follows the login state at call time: "driver" if a driver is logged in,
        // otherwise "sender".
        val role = if (DataManager.getInstance().isDriverLoggedIn()) "driver" else "sender"
        service.getDelivery(deliveryId, role).enqueue(DeliveryByRoleCallback(onError, onSuccess))
    }

    override fun fetchDeliveries(onSuccess: (ArrayList<SGDelivery>) -> Unit, onError: (String) -> Unit) {
        // Parse failures reach onSuccess as an empty list; only transport failures reach onError.
        service.getActiveDeliveries().enqueue(ActiveDeliveriesCallback(onError, onSuccess))
    }
}
