/*
 * Puts the DeliveryDataSource into the shargoApi field of an SGPromotionsA instance.
 */
package com.miradex.shargo.sender;

import com.miradex.shargo.network.DeliveryDataSource;

public final class SGPromotionsAMembersInjector {

    public static void injectRepository(SGPromotionsA instance, DeliveryDataSource repository) {
        instance.shargoApi = repository;
    }
}
