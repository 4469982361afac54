// Stand-in for Braintree's BraintreeFragment: the client that Card.tokenize is given. It talks to
// no billing service; only an empty client token is refused.
package com.braintreepayments.api;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.braintreepayments.api.exceptions.InvalidArgumentException;

public class BraintreeFragment extends Fragment {

    public static BraintreeFragment newInstance(AppCompatActivity activity, String authorization)
            throws InvalidArgumentException {
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("Tokenization Key or client token was invalid.");
        }
        return new BraintreeFragment();
    }
}
