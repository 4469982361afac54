/*
 * Assigns a DeliveryApi to the fragment's package-private deliveriesService field, which onResume
 * later calls.
 */
package com.miradex.shargo.driver;

import com.miradex.shargo.network.DeliveryApi;

public final class SGDriverDeliveriesFragment_MembersInjector {

    public static void injectDeliveriesService(SGDriverDeliveriesFragment instance, DeliveryApi deliveriesService) {
        instance.deliveriesService = deliveriesService;
    }

}
