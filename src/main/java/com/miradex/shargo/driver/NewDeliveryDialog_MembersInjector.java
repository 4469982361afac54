package com.miradex.shargo.driver;

import com.miradex.shargo.network.DeliveryApi;

/**
 * Assigns the delivery API to the dialog's package-private deliveryRepository field.
 */
public final class NewDeliveryDialog_MembersInjector {

    public static void injectDeliveryRepository(NewDeliveryDialog instance, DeliveryApi deliveryRepository) {
        instance.deliveryRepository = deliveryRepository;
    }
}
