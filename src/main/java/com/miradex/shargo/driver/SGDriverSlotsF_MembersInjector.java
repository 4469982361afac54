package com.miradex.shargo.driver;

import com.miradex.shargo.network.DeliveryApi;

/**
 * Assigns the given DeliveryApi to the slotsService field of an SGDriverSlotsF instance.
 */
public final class SGDriverSlotsF_MembersInjector {

    public static void injectService(SGDriverSlotsF instance, DeliveryApi slotsService) {
        instance.slotsService = slotsService;
    }
}
