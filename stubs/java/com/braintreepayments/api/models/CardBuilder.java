// Stand-in for Braintree's CardBuilder: the card details are accepted and never sent anywhere.
package com.braintreepayments.api.models;

public class CardBuilder {

    public CardBuilder cardNumber(String number) {
        return this;
    }

    public CardBuilder expirationDate(String expirationDate) {
        return this;
    }

    public CardBuilder cvv(String cvv) {
        return this;
    }
}
