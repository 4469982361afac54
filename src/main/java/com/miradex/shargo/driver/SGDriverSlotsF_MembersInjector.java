package com.miradex.shargo.driver;

import com.miradex.shargo.network.DeliveryApi;

import e.a;

/**
 * Writes slotsService directly, so that field must stay package-visible.
 */
public final class SGDriverSlotsF_MembersInjector implements a<SGDriverSlotsF> {

    public static void injectService(SGDriverSlotsF instance, DeliveryApi slotsService) {
        instance.slotsService = slotsService;
    }
}
