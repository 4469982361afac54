// Stand-in for Braintree's PaymentMethodNonce: the one-time token of a payment method. The
// drop-in stand-in never makes one; a test's subclass may, to act as a paying user.
package com.braintreepayments.api.models;

public abstract class PaymentMethodNonce {

    protected String mNonce;

    public String getNonce() {
        return mNonce;
    }
}
