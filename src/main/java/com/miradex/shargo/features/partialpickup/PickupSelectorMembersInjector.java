package com.miradex.shargo.features.partialpickup;

public final class PickupSelectorMembersInjector {
    /**
     * Assigns the given factory directly to the instance's vmFactory field.
     */
    public static void injectPresenter(SGPickupSelectorA instance, PickupViewModelFactory presenter) {
        instance.vmFactory = presenter;
    }
}
