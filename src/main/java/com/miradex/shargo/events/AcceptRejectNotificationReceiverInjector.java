/*
 * Sets the receiver's deliveryRepository field directly; onReceive uses it for its fetch and
 * delete calls.
 */
package com.miradex.shargo.events;

import com.miradex.shargo.network.DeliveryApi;

public final class AcceptRejectNotificationReceiverInjector {

    public static void injectDeliveryRepository(AcceptRejectNotificationReceiver instance, DeliveryApi deliveryRepository) {
        instance.deliveryRepository = deliveryRepository;
    }

}
