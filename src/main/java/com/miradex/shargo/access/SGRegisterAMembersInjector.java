package com.miradex.shargo.access;

import com.miradex.shargo.network.AppApi;

import e.a;

public final class SGRegisterAMembersInjector implements a<SGRegisterA> {
    /**
     * Writes SGRegisterA's package-private presenter field, which must stay non-private.
     */
    public static void injectPresenter(SGRegisterA instance, AppApi presenter) {
        instance.presenter = presenter;
    }
}
