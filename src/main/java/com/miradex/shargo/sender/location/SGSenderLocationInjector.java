/*
 * Sets the activity's two package-private dependency fields, with one static method per field, on
 * the instance passed in.
 */
package com.miradex.shargo.sender.location;

import com.miradex.shargo.network.DeliveryDataSource;
import com.miradex.shargo.network.LocationApi;

public final class SGSenderLocationInjector {

    public static void injectLocationService(SGSenderLocationA instance, LocationApi locationService) {
        instance.locationService = locationService;
    }

    public static void injectDataManager(SGSenderLocationA instance, DeliveryDataSource dataManager) {
        instance.dataManager = dataManager;
    }
}
