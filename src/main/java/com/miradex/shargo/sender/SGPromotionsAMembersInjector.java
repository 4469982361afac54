package com.miradex.shargo.sender;

import com.miradex.shargo.network.DeliveryDataSource;

import e.a;

public final class SGPromotionsAMembersInjector implements a<SGPromotionsA> {

    /**
     * Sets the field directly, so shargoApi must remain visible within this package.
     */
    public static void injectRepository(SGPromotionsA instance, DeliveryDataSource repository) {
        instance.shargoApi = repository;
    }
}
