/*
 * Writes the given AppApi straight into the SGLoginA instance's userService field.
 */
package com.miradex.shargo.access;

import com.miradex.shargo.network.AppApi;

public final class SGLoginAMembersInjector {
    public static void injectPresenter(SGLoginA instance, AppApi presenter) {
        instance.userService = presenter;
    }
}
