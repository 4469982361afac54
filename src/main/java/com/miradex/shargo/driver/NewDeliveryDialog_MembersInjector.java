package com.miradex.shargo.driver;

import com.miradex.shargo.network.DeliveryApi;

import e.a;

/**
 * Writes deliveryRepository directly, so that field must stay package-visible.
 */
public final class NewDeliveryDialog_MembersInjector implements a<NewDeliveryDialog> {

    public static void injectDeliveryRepository(NewDeliveryDialog instance, DeliveryApi deliveryRepository) {
        instance.deliveryRepository = deliveryRepository;
    }
}
