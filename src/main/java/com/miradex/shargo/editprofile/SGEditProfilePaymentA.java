/*
 * Lets a driver enter a bank account owner and IBAN, checks them, and registers them through
 * AppApi.registerDriver. onCreate pre-fills the fields from the stored driver's payment info and
 * wires the save button, which validates in order: owner present, number present, check digits
 * valid, number parseable as an IBAN. While the request runs, a non-cancelable progress dialog is
 * shown. Success returns to the driver home screen, and failure shows an error dialog only if the
 * activity is still resumed, as tracked by isResumed through onPause and onResume.
 */
package com.miradex.shargo.editprofile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.miradex.shargo.Driver;
import com.miradex.shargo.PaymentInfo;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGEditText;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.utils.AppUtils;

import nl.garvelink.iban.IBAN;
import nl.garvelink.iban.Modulo97;

public class SGEditProfilePaymentA extends AppCompatActivity {

    AppApi profileService;

    public ProgressDialog progressDialog;
    private SGEditText ownerField, numberField;
    /**
     * Set to true in onCreate and onResume and to false in onPause, so a late network error does
     * not show a dialog while the screen is in the background.
     */
    private boolean isResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The driver theme is applied unconditionally, before super.onCreate, because this screen
        // is opened only from the driver's edit-profile flow.
        setTheme(R.style.DriverAppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgedit_profile_payment);
        // Injection sets profileService, which the save handler uses for registerDriver.
        SGAppDelegate.getAppComponent().inject(this);
        isResumed = true;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.change_bank_details_toolbar);
        setSupportActionBar(toolbar);

        SGAppDelegate.getInstance().trackScreen("Sender Change payment");

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        // Set back arrow icon
        toolbar.setNavigationIcon(R.drawable.back_arrow_icon);
        // Fill data if present
        Driver driver = DataManager.getInstance().getDriver();

        // Initialize UI references
        ownerField = (SGEditText) findViewById(R.id.change_bank_details_owner);
        numberField = (SGEditText) findViewById(R.id.change_bank_details_number);

        ownerField.setHintTextColor(ContextCompat.getColor(this, R.color.white_color));
        numberField.setHintTextColor(ContextCompat.getColor(this, R.color.white_color));

        // A field is filled only when a driver exists and the matching payment value is not null;
        // otherwise its hint stays visible.
        if (driver != null) {
            if (driver.getPayment().getBankAccountOwner() != null) {
                ownerField.setText(driver.getPayment().getBankAccountOwner());
            }
        }
        if (driver != null) {
            if (driver.getPayment().getBankAccountNumber() != null) {
                numberField.setText(driver.getPayment().getBankAccountNumber());
            }
        }
        // Save button
        final Button saveButton = (Button) findViewById(R.id.change_bank_details_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // If any of the needed fields are empty
                if (ownerField.length() == 0) {
                    AppUtils.showToast(getResources()
                            .getString(R.string.invalid_bank_owner));
                } else if (numberField.length() == 0) {
                    AppUtils.showToast(getResources()
                            .getString(R.string.invalid_bank_number));
                } else {
                    try {
                        // The number is upper-cased before checking, so input typed as "nl…" is
                        // verified and parsed as "NL…".
                        if (!Modulo97.verifyCheckDigits(
                                numberField.getText().toString().toUpperCase())) {
                            AppUtils.showToast(getResources()
                                    .getString(R.string.invalid_bank_number));
                        } else {
                            // IBAN.valueOf can still reject input that passes the mod-97 check.
                            // Its IllegalArgumentException is caught below and its message is
                            // shown as a toast.
                            final IBAN iban = IBAN.valueOf(
                                    numberField.getText().toString().toUpperCase());
                            // Show progress dialog
                            progressDialog = new ProgressDialog(SGEditProfilePaymentA.this);
                            progressDialog.setMessage(getResources().getString(R.string.loading));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            PaymentInfo paymentInfo = new PaymentInfo();
                            // The parsed IBAN is saved in its compact plain form, not as the raw
                            // typed text.
                            paymentInfo.setBankAccountNumber(iban.toPlainString());
                            paymentInfo.setBankAccountOwner(ownerField.getText().toString());
                            profileService.registerDriver(paymentInfo, new ApiCallback<Object>() {
                                @Override
                                public void onError(String error) {
                                    // The dialog is dismissed whether or not the activity is
                                    // resumed, so it never stays on screen after a failure.
                                    progressDialog.dismiss();
                                    // Post error only while the activity is resumed
                                    if (isResumed) {
                                        AppUtils.showErrorDialog(getFragmentManager(),
                                                SGEditProfilePaymentA.this, error);
                                    }
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    progressDialog.dismiss();
                                    // Return to home screen
                                    Intent i = new Intent(SGEditProfilePaymentA.this,
                                            SGDriverHomeA.class);
                                    // CLEAR_TOP brings back an existing home activity and removes
                                    // the screens stacked above it, and finish also closes this
                                    // one.
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            });
                        }
                    } catch (IllegalArgumentException e) {
                        AppUtils.showToast(e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive the activity window.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }
}
