// Stand-in for Braintree's PaymentMethodNonceCreatedListener: an activity that implements it hears
// the nonces its BraintreeFragment creates (the stand-ins create none).
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.PaymentMethodNonce;

public interface PaymentMethodNonceCreatedListener {

    void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce);
}
