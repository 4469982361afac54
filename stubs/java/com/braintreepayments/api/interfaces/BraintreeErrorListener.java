// Stand-in for Braintree's BraintreeErrorListener: an activity that implements it hears the errors
// of its BraintreeFragment.
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener {

    void onError(Exception error);
}
