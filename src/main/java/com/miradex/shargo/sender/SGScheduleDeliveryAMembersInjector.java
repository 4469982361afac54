/*
 * Puts the DeliveryDataSource into the shargoApi field of an SGScheduleDeliveryA instance.
 */
package com.miradex.shargo.sender;

import com.miradex.shargo.network.DeliveryDataSource;

public final class SGScheduleDeliveryAMembersInjector {

    public static void injectDataSource(SGScheduleDeliveryA instance, DeliveryDataSource dataSource) {
        instance.shargoApi = dataSource;
    }
}
