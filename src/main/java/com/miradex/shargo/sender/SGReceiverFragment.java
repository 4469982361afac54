/*
 * Lets the user enter the receiver's name and phone for the destination at destinationPosition in
 * the hosting SGNewPackageA. On creation, it fills the fields from that destination if a name is
 * stored. Otherwise it focuses the name field and forces the keyboard open. One shared focus
 * listener recolours icons and text as fields gain or lose focus, to mark input as empty,
 * incomplete or valid. The calculate button checks the name, then the phone (not empty, digits
 * only, at least 9 characters), writes both into the destination, refreshes the details list and
 * goes back. The casts mean the fragment works only inside SGNewPackageA.
 */
package com.miradex.shargo.sender;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.custom_classes.SGEditText;
import com.miradex.shargo.sender.newpackage.SGNewPackageA;
import com.miradex.shargo.utils.AppUtils;

import java.util.regex.Pattern;

public class SGReceiverFragment extends Fragment {

    private SGEditText nameField;
    private SGEditText phoneField;
    private ImageView nameIcon;
    private ImageView phoneIcon;

    /**
     * Shared by the root view and both fields. The view argument decides which branch runs.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            // The field being edited gets a dark grey icon and text. Focus landing on any other
            // view, such as the root, hides the keyboard.
            if (hasFocus) {
                if (view.equals(nameField)) {
                    AppUtils.tintDarkGrey(getContext(), nameIcon);
                    nameField.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_dark_grey_color));
                } else if (view.equals(phoneField)) {
                    AppUtils.tintDarkGrey(getContext(), phoneIcon);
                    phoneField.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_dark_grey_color));
                } else {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
                }
            } else {
                if (view.equals(nameField)) {
                    nameIcon.clearColorFilter();
                    // A non-blank name turns its text orange with an untinted icon. A blank one
                    // tints the icon warm grey again.
                    if (nameField.getText().toString().trim().length() > 0)
                        nameField.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_orange_color));
                    else
                        AppUtils.tintWarmGrey(getContext(), nameIcon);
                } else if (view.equals(phoneField)) {
                    phoneIcon.clearColorFilter();
                    // The length test trims, but the digit test runs on the raw text. "612345678"
                    // turns orange and "" gives a warm grey icon. "6123" and "612 345 678" both
                    // keep the dark grey tint.
                    if (phoneField.getText().toString().trim().length() >= 9 && Pattern.matches("[0-9]+", phoneField.getText()))
                        phoneField.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_orange_color));
                    else if (phoneField.getText().toString().trim().length() == 0)
                        AppUtils.tintWarmGrey(getContext(), phoneIcon);
                    else
                        AppUtils.tintDarkGrey(getContext(), phoneIcon);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sgreceptor, container, false);

        // The root also gets the listener, so moving focus onto it hides the keyboard.
        rootView.setOnFocusChangeListener(focusListener);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.send_package_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The navigation icon is set after setSupportActionBar, so it replaces the default up
        // arrow.
        toolbar.setNavigationIcon(R.drawable.back_arrow_icon);

        nameField = (SGEditText) rootView.findViewById(R.id.receiver_name);
        phoneField = (SGEditText) rootView.findViewById(R.id.receiver_phone);
        nameField.setOnFocusChangeListener(focusListener);
        phoneField.setOnFocusChangeListener(focusListener);

        nameField.setPropagateBackClick(false);
        phoneField.setPropagateBackClick(false);
        // On a keyboard back press, the focused field hides the keyboard and drops focus. Dropping
        // focus runs the focus listener's lost-focus colouring.
        nameField.setKeyboardBackListener(new SGEditText.OnKeyboardBackListener() {
            @Override
            public void OnKeyboardBackListener() {
                if (nameField.hasFocus()) {
                    AppUtils.hideKeyboard(getActivity());
                    nameField.clearFocus();
                }
            }
        });
        phoneField.setKeyboardBackListener(new SGEditText.OnKeyboardBackListener() {
            @Override
            public void OnKeyboardBackListener() {
                if (phoneField.hasFocus()) {
                    AppUtils.hideKeyboard(getActivity());
                    phoneField.clearFocus();
                }
            }
        });

        nameIcon = (ImageView) rootView.findViewById(R.id.receiverr_name_icon);
        phoneIcon = (ImageView) rootView.findViewById(R.id.receiver_phone_icon);

        nameIcon.setImageResource(R.drawable.row_receiver_orange);
        phoneIcon.setImageResource(R.drawable.phone_icon);

        // Both icons start warm grey. The prefill branch below clears the tint when stored data
        // exists.
        AppUtils.tintWarmGrey(getContext(), nameIcon);
        AppUtils.tintWarmGrey(getContext(), phoneIcon);


        SGButton calculateButton = (SGButton) rootView.findViewById(R.id.send_package_calculate_button);
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SGNewPackageA activity = (SGNewPackageA) getActivity();

                // The name is stored before the phone is checked, so it is kept even when the
                // phone check fails.
                if (nameField.getText().toString().trim().length() > 0) {
                    activity.getDestinations().get(activity.destinationPosition).setReceptorName(nameField.getText().toString());

                    // The checks run in order: empty, then non-digit, then too short. So "12ab"
                    // gets the digits message, and "12345" gets the length message.
                    if (phoneField.getText().toString().trim().length() == 0) {
                        AppUtils.showToast(getContext().getResources().getString(R.string.invalid_receptor_phone));
                    } else if (!Pattern.matches("[0-9]+", phoneField.getText())) {
                        AppUtils.showToast(getContext().getResources().getString(R.string.invalid_phone_number_2));
                    } else if (phoneField.getText().toString().trim().length() < 9) {
                        AppUtils.showToast(getContext().getResources().getString(R.string.invalid_phone_number));
                    } else {
                        activity.getDestinations().get(activity.destinationPosition).setReceptorPhone(phoneField.getText().toString());
                        // The details list refreshes before the fragment pops, so it shows the new
                        // receiver on return.
                        activity.getDetailsFragment().refreshList();

                        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
                        activity.onBackPressed();
                    }
                } else {
                    AppUtils.showToast(getContext().getResources().getString(R.string.invalid_receptor_name));
                }


            }
        });

        SGNewPackageA activity = (SGNewPackageA) getActivity();

        // A missing activity is reported to Crashlytics instead of reading destinations from null.
        if (activity != null) {
            SGDestination destination = activity.getDestinations().get(activity.destinationPosition);
            // A stored receiver name decides between the prefilled view and fresh entry. The phone
            // is copied along with the name.
            if (destination.getReceptorName() != null) {
                nameField.setText(destination.getReceptorName());
                phoneField.setText(destination.getReceptorPhone());
                nameField.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_orange_color));
                phoneField.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_orange_color));
                nameIcon.clearColorFilter();
                phoneIcon.clearColorFilter();
            } else {
                // A new receiver starts with focus in the name field and the keyboard forced
                // visible.
                nameField.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        } else {
           FirebaseCrashlytics.getInstance().recordException(new Exception("SGReceptorF not attached to any activity"));
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard when leaving the form, so it does not stay over the next screen.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);

    }
}
