package com.miradex.shargo.access;

import com.miradex.shargo.network.AppApi;

import e.a;

public final class SGLoginAMembersInjector implements a<SGLoginA> {
    /**
     * Fills SGLoginA's userService field directly; it cannot be private.
     */
    public static void injectPresenter(SGLoginA instance, AppApi presenter) {
        instance.userService = presenter;
    }
}
