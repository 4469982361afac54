// Stand-in for Braintree drop-in's DropInResult: the payment method nonce and device data that
// the drop-in returns in its result intent. The DropInActivity stand-in returns none; the
// package-private setters are for a test that acts as a paying user.
package com.braintreepayments.api.dropin;

import android.os.Parcel;
import android.os.Parcelable;

import com.braintreepayments.api.models.PaymentMethodNonce;

public class DropInResult implements Parcelable {

    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

    private PaymentMethodNonce mPaymentMethodNonce;
    private String mDeviceData;

    public DropInResult() {
    }

    DropInResult paymentMethodNonce(PaymentMethodNonce paymentMethodNonce) {
        mPaymentMethodNonce = paymentMethodNonce;
        return this;
    }

    DropInResult deviceData(String deviceData) {
        mDeviceData = deviceData;
        return this;
    }

    public PaymentMethodNonce getPaymentMethodNonce() {
        return mPaymentMethodNonce;
    }

    public String getDeviceData() {
        return mDeviceData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPaymentMethodNonce == null ? null : mPaymentMethodNonce.getNonce());
        dest.writeString(mDeviceData);
    }

    protected DropInResult(Parcel in) {
        final String nonce = in.readString();
        if (nonce != null) {
            mPaymentMethodNonce = new PaymentMethodNonce() {
                {
                    mNonce = nonce;
                }
            };
        }
        mDeviceData = in.readString();
    }

    public static final Creator<DropInResult> CREATOR = new Creator<DropInResult>() {
        @Override
        public DropInResult createFromParcel(Parcel in) {
            return new DropInResult(in);
        }

        @Override
        public DropInResult[] newArray(int size) {
            return new DropInResult[size];
        }
    };
}
