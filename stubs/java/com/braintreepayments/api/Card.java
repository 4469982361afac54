// Stand-in for Braintree's Card: there is no billing service here, so a card is never tokenized
// and no listener hears of it.
package com.braintreepayments.api;

import com.braintreepayments.api.models.CardBuilder;

public class Card {

    public static void tokenize(BraintreeFragment fragment, CardBuilder cardBuilder) {
    }
}
