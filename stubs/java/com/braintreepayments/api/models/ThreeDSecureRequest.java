// Stand-in for Braintree's ThreeDSecureRequest: the details are accepted; no verification runs.
package com.braintreepayments.api.models;

public class ThreeDSecureRequest {

    public ThreeDSecureRequest amount(String amount) {
        return this;
    }

    public ThreeDSecureRequest email(String email) {
        return this;
    }

    public ThreeDSecureRequest versionRequested(String versionRequested) {
        return this;
    }
}
