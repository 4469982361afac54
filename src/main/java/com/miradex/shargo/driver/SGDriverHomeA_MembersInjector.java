package com.miradex.shargo.driver;

import com.miradex.shargo.network.AppApi;

import dagger.MembersInjector;

public final class SGDriverHomeA_MembersInjector implements MembersInjector<SGDriverHomeA> {

    /**
     * Writes latestVersionApi directly, so that field must stay package-visible.
     */
    public static void injectHomeDependency(SGDriverHomeA instance, AppApi api) {
        instance.latestVersionApi = api;
    }

}
