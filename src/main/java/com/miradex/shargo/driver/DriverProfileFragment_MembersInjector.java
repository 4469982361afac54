/*
 * Assigns the factory to the fragment's package-private field, which has to be set before
 * initViewModel runs.
 */
package com.miradex.shargo.driver;

import com.miradex.shargo.profile.ProfileViewModelFactory;

public final class DriverProfileFragment_MembersInjector {

    public static void injectViewModelFactory(DriverProfileFragment instance, ProfileViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
