/*
 * The first registration step: a name field and a phone field. Each edit checks that the name is
 * non-empty and the phone has at least 9 characters, and reports this to the host, which must
 * implement SGRegisterF1Listener or onAttach throws. The host reads the values through getName and
 * getPhone and can call markHighlighted before the view is rebuilt to show the fields in orange.
 * Tapping the explanation text opens a web page through an ACTION_VIEW intent.
 */
package com.miradex.shargo.access;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGEditText;
import com.miradex.shargo.custom_classes.SGTextViewBold;

public class SGRegisterF1Fragment extends Fragment {
    private Context context;
    private SGEditText nameField;
    private SGEditText phoneField;
    private SGTextViewBold explanationText;
    private SGRegisterF1Fragment.SGRegisterF1Listener listener;
    /**
     * Set by the host and read only in setupFields, so it affects the next view built after it is
     * set.
     */
    private boolean highlighted = false;
        /**
         * Same coloring as the other forms: dark grey while focused, orange after blur only if the
         * trimmed text is non-empty.
         */
        private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v.equals(nameField)) {
                    nameField.setTextColor(ContextCompat.getColor(context, R.color.shargo_dark_grey_color));
                } else if (v.equals(phoneField)) {
                    phoneField.setTextColor(ContextCompat.getColor(context, R.color.shargo_dark_grey_color));
                }
            } else {
                if (v.equals(nameField)) {
                    if (nameField.getText().toString().trim().length() > 0) {
                        nameField.setTextColor(ContextCompat.getColor(context, R.color.shargo_orange_color));
                    }
                } else if (v.equals(phoneField)) {
                    if (phoneField.getText().toString().trim().length() > 0) {
                        phoneField.setTextColor(ContextCompat.getColor(context, R.color.shargo_orange_color));
                    }
                }
            }
        }
    };

    public SGRegisterF1Fragment() {
        // Required empty public constructor
    }

    private void setupFields() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyValidity();
            }
        };
        // The explanation text is tappable and opens the page in an outside viewer.
        explanationText.setOnClickListener((View v) -> {
            openSignupPage();
        });
        nameField.addTextChangedListener(textWatcher);
        phoneField.addTextChangedListener(textWatcher);

        // The current state is reported as soon as the view exists, so the host's button is right
        // before any typing.
        notifyValidity();
        if (highlighted){
            nameField.setTextColor(ContextCompat.getColor(context, R.color.shargo_orange_color));
            phoneField.setTextColor(ContextCompat.getColor(context, R.color.shargo_orange_color));
        }
    }

    private void openSignupPage(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://dashboard.delivery.example/driver/signupStart/"));
        startActivity(intent);
    }

    /**
     * The phone needs at least 9 characters, counted untrimmed. For example, name "A" with phone
     * "12345678" (8 characters) is invalid, and "123456789" makes the form valid. The result is
     * sent on every edit, even if it did not change.
     */
    private void notifyValidity() {
        boolean validName = nameField.getText().toString().length() > 0;
        boolean validPhoneNumber = phoneField.getText().toString().length() >= 9;
        boolean validForm = validName && validPhoneNumber;
        if (listener != null) {
            listener.onFormValidChanged(validForm);
        }
    }

    public String getName() {
        return nameField.getText().toString();
    }

    public String getPhone() {
        return phoneField.getText().toString();
    }

    /**
     * Takes effect when onCreateView runs again, which happens after the host swaps this fragment
     * back in.
     */
    public void markHighlighted(){
        highlighted = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the listener. Attaching to a context without the interface fails at
        // once rather than later.
        if (context instanceof SGRegisterF1Fragment.SGRegisterF1Listener) {
            listener = (SGRegisterF1Fragment.SGRegisterF1Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sgregister_f1, container, false);
        // Inflate the layout for this fragment

        context = getContext();
        // The context is saved before the fields are bound because the focus listener needs it to
        // resolve colors.
        explanationText = (SGTextViewBold) v.findViewById(R.id.register_explanation_text);
        nameField = (SGEditText)v.findViewById(R.id.register_name_field);
        phoneField = (SGEditText)v.findViewById(R.id.register_phone_field);
        nameField.setOnFocusChangeListener(focusListener);
        phoneField.setOnFocusChangeListener(focusListener);
        setupFields();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference here stops reports after detaching. The next onAttach sets
        // it again.
        listener = null;
    }

    public interface SGRegisterF1Listener {
        public void onFormValidChanged(boolean valid);
    }
}
