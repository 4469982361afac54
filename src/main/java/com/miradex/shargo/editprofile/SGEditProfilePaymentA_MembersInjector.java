/*
 * Assigns the supplied AppApi to the bank-details activity's package-visible profileService field,
 * which is used when saving.
 */
package com.miradex.shargo.editprofile;

import com.miradex.shargo.network.AppApi;

public final class SGEditProfilePaymentA_MembersInjector {

    public static void injectProfileService(SGEditProfilePaymentA instance,
            AppApi service) {
        instance.profileService = service;
    }
}
