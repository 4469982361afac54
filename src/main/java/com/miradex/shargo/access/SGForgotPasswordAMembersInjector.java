package com.miradex.shargo.access;

import com.miradex.shargo.network.AppApi;

public final class SGForgotPasswordAMembersInjector {
    /**
     * Assigns userService directly, so that field cannot be private.
     */
    public static void injectPresenter(SGForgotPasswordA instance, AppApi presenter) {
        instance.userService = presenter;
    }
}
