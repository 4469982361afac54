/*
 * The second registration step: an email field, a password field with a hold-to-reveal button, and
 * an HTML terms line with clickable links. Each edit checks the email with AppUtils.isValidEmail
 * and requires a non-empty password, and reports the result to the host, which must implement
 * SGRegisterF2Listener or onAttach throws. The host sets the two highlight flags before the view
 * is built, and setupValidation turns them into orange or dark grey text. The host reads the
 * values back through getEmail and getPassword.
 */
package com.miradex.shargo.access;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGEditText;
import com.miradex.shargo.utils.AppUtils;

public class SGRegisterF2Fragment extends Fragment {
    private Context context;

    private TextView termsText;
    private ImageButton viewPasswordButton;

    private SGEditText passwordField;
    private SGEditText emailField;
    private SGRegisterF2Fragment.SGRegisterF2Listener listener;
    /**
     * Set by the host before the fragment is shown. Both flags are read when the view is built,
     * not when they change.
     */
    private boolean emailHighlighted = false;
    private boolean passwordHighlighted = false;
    /**
     * While a field has focus it is dark grey. After blur it turns orange only if the trimmed text
     * is non-empty.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v.equals(emailField)) {
                    emailField.setTextColor(ContextCompat.getColor(context, R.color.shargo_dark_grey_color));
                } else if (v.equals(passwordField)) {
                    passwordField.setTextColor(ContextCompat.getColor(context, R.color.shargo_dark_grey_color));
                }
            } else {
                if (v.equals(emailField)) {
                    if (emailField.getText().toString().trim().length() > 0) {
                        emailField.setTextColor(ContextCompat.getColor(context, R.color.shargo_orange_color));
                    }
                } else if (v.equals(passwordField)) {
                    if (passwordField.getText().toString().trim().length() > 0) {
                        passwordField.setTextColor(ContextCompat.getColor(context, R.color.shargo_orange_color));
                    }
                }
            }
        }
    };

    public SGRegisterF2Fragment() {
        // Required empty public constructor
    }

    private void setupValidation() {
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
        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);
        // Unlike the first step, both states are written here. A field that was highlighted on an
        // earlier visit goes back to dark grey when its flag is false.
        if(emailHighlighted){
            emailField.setTextColor(ContextCompat.getColor(context, R.color.shargo_orange_color));
        }
        else {
            emailField.setTextColor(ContextCompat.getColor(context, R.color.shargo_dark_grey_color));

        }
        if(passwordHighlighted){
            passwordField.setTextColor(ContextCompat.getColor(context, R.color.shargo_orange_color));
        }
        else {
            passwordField.setTextColor(ContextCompat.getColor(context, R.color.shargo_dark_grey_color));
        }
        // The host hears the current validity as soon as the view is ready.
        notifyValidity();
    }

    private void setupTermsText() {
        Spanned result;

        // The string resource is parsed as HTML. The link movement method makes the links in it
        // respond to taps instead of acting as plain styled text.
        result = Html.fromHtml(getString(R.string.accept_terms_and_conditions));
        termsText.setText(result);

        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The password shows only while the button is held: visible on ACTION_DOWN, masked on
     * ACTION_UP or ACTION_CANCEL.
     */
    private void setupPasswordToggle() {
        viewPasswordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The caret position is saved because changing the input type resets the field.
                // The typeface and selection are reapplied below so the asset font and cursor
                // survive each press and release.
                int cursorPosition = passwordField.getSelectionStart();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }
                Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Karla-Regular.ttf");
                passwordField.setTypeface(typeFace);
                passwordField.setSelection(cursorPosition);
                // Returning true consumes ACTION_DOWN, which is what makes the matching ACTION_UP
                // or ACTION_CANCEL arrive here to mask the password again.
                return true;
            }
        });
    }

    /**
     * The form is valid only when the email passes AppUtils.isValidEmail and the password has at
     * least one character, counted untrimmed. A single space is therefore enough for the password.
     */
    private void notifyValidity() {
        boolean validEmail = AppUtils.isValidEmail((CharSequence)emailField.getText().toString());
        boolean validPassword = passwordField.getText().toString().length() > 0;
        boolean validForm = validEmail && validPassword;
        if (listener != null) {
            listener.onFormValidChanged(validForm);
        }
    }

    public String getEmail()
    {
        return emailField.getText().toString();
    }

    public String getPassword() {
        return passwordField.getText().toString();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Otherwise attaching fails immediately
        // with a RuntimeException.
        if (context instanceof SGRegisterF2Fragment.SGRegisterF2Listener) {
            listener = (SGRegisterF2Fragment.SGRegisterF2Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sgregister_f2, container, false);
        // Inflate the layout for this fragment
        context = getContext();
        emailField = (SGEditText) v.findViewById(R.id.create_account_email_field);
        passwordField = (SGEditText) v.findViewById(R.id.create_account_password_field);
        viewPasswordButton = v.findViewById(R.id.view_password_button);
        termsText = (TextView)v.findViewById(R.id.terms_text);
        // The focus listeners are set before the setup calls. setupValidation runs last so its
        // initial report sees fully configured fields.
        passwordField.setOnFocusChangeListener(focusListener);
        emailField.setOnFocusChangeListener(focusListener);
        setupTermsText();
        setupPasswordToggle();
        setupValidation();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface SGRegisterF2Listener {
        public void onFormValidChanged(boolean valid);
    }

    /**
     * The host calls this after committing the transaction, which still comes before onCreateView
     * reads the flag.
     */
    public void setEmailHighlighted(boolean highlighted) {
        this.emailHighlighted = highlighted;
    }
    public void setPasswordHighlighted(boolean highlighted) {
        this.passwordHighlighted = highlighted;
    }
}
