/*
 * Assigns the supplied AppApi to the change-password activity's package-visible profileService
 * field.
 */
package com.miradex.shargo.editprofile;

import com.miradex.shargo.network.AppApi;

public final class SGChangePasswordA_MembersInjector {

    public static void injectProfileService(SGChangePasswordA instance,
            AppApi service) {
        instance.profileService = service;
    }
}
