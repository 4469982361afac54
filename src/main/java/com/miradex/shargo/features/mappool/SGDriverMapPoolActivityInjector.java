package com.miradex.shargo.features.mappool;

import com.miradex.shargo.network.DeliveryApi;

public final class SGDriverMapPoolActivityInjector {

    /**
     * Both methods write fields directly, so vmFactory and repository must stay non-private
     * in this package.
     */
    public static void injectMapPresenter(SGDriverMapPoolActivity instance, MapPoolViewModelFactory viewModelFactory) {
        instance.vmFactory = viewModelFactory;
    }

    public static void injectDelegate (SGDriverMapPoolActivity instance, DeliveryApi repository) {
        instance.repository = repository;
    }
}
