// Stand-in for Braintree drop-in's DropInActivity: there is no billing service here, so it closes
// at once with RESULT_CANCELED and no payment method (the user is left unpaid).
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.os.Bundle;

public class DropInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
