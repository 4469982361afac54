package com.miradex.shargo.access;

import com.miradex.shargo.network.AppApi;

import e.a;

public final class SGForgotPasswordAMembersInjector implements a<SGForgotPasswordA> {
    /**
     * Assigns presenter directly, so that field cannot be private.
     */
    public static void injectPresenter(SGForgotPasswordA instance, AppApi presenter) {
        instance.presenter = presenter;
    }
}
