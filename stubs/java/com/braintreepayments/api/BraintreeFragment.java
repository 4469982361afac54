// Stand-in for Braintree's BraintreeFragment: the client that Card.tokenize is given, added to the
// activity as the library adds it. It talks to no billing service; only an empty client token is
// refused. Errors go, on the main thread, to the activity when it is a BraintreeErrorListener.
package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;

public class BraintreeFragment extends Fragment {

    public static BraintreeFragment newInstance(AppCompatActivity activity, String authorization)
            throws InvalidArgumentException {
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("Tokenization Key or client token was invalid.");
        }
        BraintreeFragment fragment = new BraintreeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "com.braintreepayments.api.BraintreeFragment").commitNow();
        return fragment;
    }

    protected void postCallback(final Exception error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getActivity() instanceof BraintreeErrorListener) {
                ((BraintreeErrorListener) getActivity()).onError(error);
            }
        });
    }
}
