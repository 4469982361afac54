/*
 * Writes the view model factory straight into the activity's package-visible vmFactory field.
 */
package com.miradex.shargo.features.deliverylist;

public final class SGDeliveryListAInjector {

    public static void injectPresenter(SGDeliveryListA instance, DeliveryListViewModelFactory viewModelFactory) {
        instance.vmFactory = viewModelFactory;
    }
}
