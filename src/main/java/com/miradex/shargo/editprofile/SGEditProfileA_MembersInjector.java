/*
 * Assigns the supplied AppApi and view-model factory to the edit-profile activity's
 * package-visible fields, which onCreate needs before building its view model.
 */
package com.miradex.shargo.editprofile;

import com.miradex.shargo.network.AppApi;

public final class SGEditProfileA_MembersInjector {

    public static void injectProfileService(SGEditProfileA instance,
            AppApi service) {
        instance.profileService = service;
    }

    public static void injectViewModelFactory(SGEditProfileA instance,
            EditProfileViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
