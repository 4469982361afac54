package com.miradex.shargo.features.partialpickup;

public final class PickupSelectorMembersInjector implements e.a<SGPickupSelectorA> {
    /**
     * Assigns the given factory directly to the instance's viewModelFactory field.
     */
    public static void injectPresenter(SGPickupSelectorA instance, PickupViewModelFactory presenter) {
        instance.viewModelFactory = presenter;
    }
}
