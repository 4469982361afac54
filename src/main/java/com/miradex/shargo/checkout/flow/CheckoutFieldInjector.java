package com.miradex.shargo.checkout.flow;

/**
 * Writes NewPackagePaymentFragment's vmFactory directly; the component calls it on inject.
 */
public final class CheckoutFieldInjector {

    public static void assignField(NewPackagePaymentFragment instance, PaymentViewModelFactory vmFactory) {
        instance.vmFactory = vmFactory;
    }
}
