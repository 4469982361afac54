// Stand-in for Braintree's Card: there is no billing service here, so a card is never tokenized:
// the fragment's activity hears an error, as the library answers a card the service refuses.
package com.braintreepayments.api;

import com.braintreepayments.api.models.CardBuilder;

public class Card {

    public static void tokenize(BraintreeFragment fragment, CardBuilder cardBuilder) {
        fragment.postCallback(new Exception("The card was not tokenized: no billing service"));
    }
}
