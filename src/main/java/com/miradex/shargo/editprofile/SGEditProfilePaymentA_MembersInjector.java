package com.miradex.shargo.editprofile;

import com.miradex.shargo.network.AppApi;

import dagger.MembersInjector;

/**
 * Writes the field directly, so profileService must remain non-private here.
 */
public final class SGEditProfilePaymentA_MembersInjector implements MembersInjector<SGEditProfilePaymentA> {

    public static void injectProfileService(SGEditProfilePaymentA instance,
            AppApi service) {
        instance.profileService = service;
    }
}
