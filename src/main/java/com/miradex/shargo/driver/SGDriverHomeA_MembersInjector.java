/*
 * Assigns an AppApi to the package-private latestVersionApi field of an SGDriverHomeA instance.
 */
package com.miradex.shargo.driver;

import com.miradex.shargo.network.AppApi;

public final class SGDriverHomeA_MembersInjector {

    public static void injectHomeDependency(SGDriverHomeA instance, AppApi api) {
        instance.latestVersionApi = api;
    }

}
