/*
 * A login form fragment with an email field and a password field. Each edit re-checks whether both
 * fields are non-empty and reports the result to a LoginValidityListener, so the host can enable
 * its own submit control and read the values through getEmail and getPassword. Focus changes
 * recolor the fields, a hold-to-reveal button unmasks the password while pressed, and the
 * forgot-password button opens SGForgotPasswordA. The views are bound in onViewCreated, so
 * getters, updateValidity and setValidityListener need the view to exist first.
 */
package com.miradex.shargo.access;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGEditText;
import com.miradex.shargo.custom_classes.SGWhiteButton;

public class SGLoginF extends Fragment {

    /**
     * Captured in onCreate, before any view exists, because the focus listener needs it to resolve
     * colors.
     */
    private Context context;
    private SGEditText emailField;
    private SGEditText passwordField;
    private ImageButton viewPasswordButton;
    private SGWhiteButton loginTestsButton;
    private LoginValidityListener validityListener;
    /**
     * While a field has focus its text is dark grey. On losing focus it turns orange only if the
     * trimmed text is non-empty, so a field holding only "  " stays dark grey.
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

    /**
     * Called with true only when both fields are non-empty. Every text change calls it, so the
     * same value can arrive many times in a row.
     */
    public interface LoginValidityListener {
        public void onFormValidChanged(boolean valid);
    }

    public SGLoginF() {
        // Required empty public constructor
    }
    /**
     * The password shows only while the button is held: visible on ACTION_DOWN, masked again on
     * ACTION_UP or ACTION_CANCEL.
     */
    private void setupPasswordToggle() {
        viewPasswordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cursor is saved first because changing the input type resets the field. The
                // typeface and selection are then reapplied so the field keeps the asset font and
                // the caret does not jump.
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
                // Consuming the event, including ACTION_DOWN, makes the later ACTION_UP or
                // ACTION_CANCEL reach this listener, which masks the password again.
                return true;
            }
        });
    }
    public String getEmail() {
        return emailField.getText().toString();
    }

    public String getPassword() {
        return passwordField.getText().toString();
    }

    /**
     * Checks untrimmed lengths, unlike the focus coloring, so a whitespace-only entry counts as
     * filled. Email "a" with password "" gives false; "a" with "x" gives true.
     */
    public void updateValidity() {
        boolean validEmail = emailField.getText().toString().length() > 0;
        boolean validPassword = passwordField.getText().toString().length() > 0;
        boolean validForm = validEmail && validPassword;
        if (validityListener != null) {
            validityListener.onFormValidChanged(validForm);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sglogin, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the host is not called after detaching; this also lets setValidityListener
        // accept a listener again.
        validityListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailField = (SGEditText) view.findViewById(R.id.signin_email);
        passwordField = (SGEditText) view.findViewById(R.id.signin_password);
        viewPasswordButton = view.findViewById(R.id.view_password_button);
        loginTestsButton = (SGWhiteButton)view.findViewById(R.id.logintests);
        loginTestsButton.setVisibility(View.GONE);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateValidity();
            }
        };
        // One watcher serves both fields, so an edit in either one re-evaluates the whole form.
        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);
        emailField.setOnFocusChangeListener(focusListener);
        passwordField.setOnFocusChangeListener(focusListener);
        // Password is focused and then email, so the focus listener sees password gain and lose
        // focus, and a non-empty password turns orange. Email is left holding focus.
        passwordField.requestFocus();
        emailField.requestFocus();
        // Reports the starting state, which reaches a host only if one registered earlier.
        updateValidity();

        ((SGWhiteButton) view.findViewById(R.id.forgotPassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SGForgotPasswordA.class);
                startActivity(i);
            }
        });
        setupPasswordToggle();
    }

    /**
     * Accepts a listener only while none is set; later calls are ignored until onDetach clears it.
     * It reports validity at once, so it must be called after onViewCreated has bound the fields.
     */
    public void setValidityListener(LoginValidityListener listener) {
        if (validityListener == null) {
            validityListener = listener;
            updateValidity();
        }
    }

}
