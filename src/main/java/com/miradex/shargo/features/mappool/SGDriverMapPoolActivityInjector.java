package com.miradex.shargo.features.mappool;

import com.miradex.shargo.network.DeliveryApi;

public final class SGDriverMapPoolActivityInjector implements e.a<SGDriverMapPoolActivity>  {

    /**
     * Both methods write fields directly, so viewModelFactory and repository must stay non-private
     * in this package.
     */
    public static void injectMapPresenter(SGDriverMapPoolActivity instance, MapPoolViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectDelegate (SGDriverMapPoolActivity instance, DeliveryApi repository) {
        instance.repository = repository;
    }
}
