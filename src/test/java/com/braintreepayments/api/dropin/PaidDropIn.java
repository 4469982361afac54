package com.braintreepayments.api.dropin;

import com.braintreepayments.api.models.PaymentMethodNonce;

/** What the drop-in hands back when the user pays; its setters are package-private. */
public final class PaidDropIn {

    private PaidDropIn() {
    }

    public static DropInResult result() {
        return new DropInResult().paymentMethodNonce(new PaymentMethodNonce() {
            {
                mNonce = "fake-valid-nonce";
            }
        }).deviceData("{}");
    }
}
