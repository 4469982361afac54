// Stand-in for Braintree drop-in's DropInRequest: its intent opens the DropInActivity stand-in.
// The settings are accepted; that activity takes no payment.
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

import com.braintreepayments.api.models.ThreeDSecureRequest;

public class DropInRequest {

    public DropInRequest clientToken(String clientToken) {
        return this;
    }

    public DropInRequest collectDeviceData(boolean collectDeviceData) {
        return this;
    }

    public DropInRequest requestThreeDSecureVerification(boolean requestThreeDSecure) {
        return this;
    }

    public DropInRequest threeDSecureRequest(ThreeDSecureRequest threeDSecureRequest) {
        return this;
    }

    public DropInRequest disablePayPal() {
        return this;
    }

    public DropInRequest vaultManager(boolean vaultManager) {
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class);
    }
}
