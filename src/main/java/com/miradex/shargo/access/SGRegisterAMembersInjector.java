package com.miradex.shargo.access;

import com.miradex.shargo.network.AppApi;

public final class SGRegisterAMembersInjector {
    /**
     * Writes SGRegisterA's package-private presenter field, which must stay non-private.
     */
    public static void injectPresenter(SGRegisterA instance, AppApi presenter) {
        instance.presenter = presenter;
    }
}
