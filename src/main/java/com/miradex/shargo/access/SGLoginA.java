/*
 * Signs a user in with email and password and routes them to the driver or sender home screen. An
 * embedded SGLoginF fragment supplies the field values and reports form validity, which enables or
 * dims the next button. A click runs attemptLogin, which checks the email format and a minimum
 * password length before calling AppApi.updateAddress. On success it starts
 * SGRegistrationIntentService, logs a Firebase login event tagged with the user type, and launches
 * the matching home activity in a fresh task. On failure it logs an unsuccessful login event and
 * shows the server's message.
 */
package com.miradex.shargo.access;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miradex.shargo.Driver;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.sender.SGSenderHomeA;
import com.miradex.shargo.services.SGRegistrationIntentService;
import com.miradex.shargo.utils.AppUtils;
import com.miradex.shargo.utils.NavigationUtils;

import javax.inject.Inject;

public class SGLoginA extends AppCompatActivity {

    /**
     * Set in onCreate to this activity; the callbacks use it to build intents and the progress
     * dialog.
     */
    private Context context;

    private SGButton nextButton;

    private SGLoginF loginFragment;

    public ProgressDialog progressDialog;

    @Inject
    AppApi userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before attemptLogin can use userService.
        SGAppDelegate.createAppComponent().inject(this);


        setContentView(R.layout.activity_sglogin);

        context = this;

        final LinearLayout rootView = (LinearLayout) findViewById(R.id.activity_sglogin_view);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.login_toolbar);
        setSupportActionBar(toolbar);

        // Add a persistent back button
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Change the icon
        toolbar.setNavigationIcon(R.drawable.cross_white);

        // Get next button
        nextButton = (SGButton) findViewById(R.id.login_next);

        // Looked up after setContentView. The cast and setValidityListener assume the layout holds
        // an SGLoginF under this id.
        loginFragment = (SGLoginF) getSupportFragmentManager().findFragmentById(R.id.loginFragment);

        loginFragment.setValidityListener(new SGLoginF.LoginValidityListener() {
            @Override
            public void onFormValidChanged(boolean valid) {
                if (valid) {
                    nextButton.setClickable(true);
                    nextButton.setAlpha(1f);
                } else {
                    nextButton.setClickable(false);
                    nextButton.setAlpha(0.5f);
                }
            }
        });

        // attemptLogin repeats the email and length checks, so a click is handled the same way
        // even if the button was enabled without a validity report.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = loginFragment.getEmail();
                String password = loginFragment.getPassword();

                attemptLogin(email, password);
            }
        });

    }

    /**
     * The home button goes through onBackPressed, so it closes the screen by the normal back path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Call activity's onBackPressed
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void attemptLogin(String email, String password) {
        // The checks run in order, email first and then length. For example, a valid email with a
        // five-character password shows invalid_password, while six characters pass on to the
        // server call.
        if (!AppUtils.isValidEmail(email)) {
            AppUtils.showToast(getResources().getString(R.string.invalid_email));
        } else if (password.length() < 6) {
            AppUtils.showToast(getResources().getString(R.string.invalid_password));
        } else {
            // Kept in a field so the callbacks and later code can dismiss it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.show();
            progressDialog.setCancelable(false);
            // The first argument is null and the callback gets an untyped Object. The success path
            // casts it to Driver only when DataManager reports a driver login.
            userService.updateAddress(null, email, password, new ApiCallback<Object>() {
                @Override
                public void onSuccess(Object result) {

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }


                    // Launch registration intent service
                    Intent intent = new Intent(context, SGRegistrationIntentService.class);
                    // Started before either redirect, so it runs for drivers and senders alike.
                    startService(intent);

                    // Redirect if Driver
                    if (DataManager.getInstance().isDriverLoggedIn()) {

                        Bundle params = new Bundle();
                        params.putString("method", "Normal");
                        params.putString("User_type", "Driver");
                        params.putBoolean("success", true);
                        FirebaseAnalytics.getInstance(SGLoginA.this).logEvent("login", params);

                        // On this branch the result must be a Driver, or the cast throws
                        // ClassCastException. Its active flag goes to the home screen as the
                        // isActive extra, and its integer id is saved through NavigationUtils
                        // under integer_id.
                        Driver driver = (Driver) result;
                        Intent intent1 = new Intent(context, SGDriverHomeA.class);
                        // CLEAR_TASK with NEW_TASK empties the existing task, so back cannot
                        // return to the access or login screens.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent1.putExtra("isActive", driver.getActive());
                        NavigationUtils.saveValue(getBaseContext(), "integer_id", driver.getIntegerId());
                        startActivity(intent1);
                        SGLoginA.this.finish();
                    } else {

                        Bundle params = new Bundle();
                        params.putString("method", "Normal");
                        params.putString("User_type", "Sender");
                        params.putBoolean("success", true);
                        FirebaseAnalytics.getInstance(SGLoginA.this).logEvent("login", params);

                        // The sender path passes no extras; its Firebase event differs from the
                        // driver's only in User_type.
                        Intent intent1 = new Intent(context, SGSenderHomeA.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent1);
                        SGLoginA.this.finish();
                    }
                }

                @Override
                public void onError(String message) {
                    progressDialog.dismiss();

                    // The failure event carries no User_type, unlike the two success events.
                    Bundle params = new Bundle();
                    params.putString("method", "Normal");
                    params.putBoolean("success", false);
                    FirebaseAnalytics.getInstance(SGLoginA.this).logEvent("login", params);


                    // Shows the server-supplied message as it is, unlike the fixed text used on
                    // the password recovery screen.
                    AppUtils.showErrorDialog(getFragmentManager(), context, message);
                }
            });
        }

    }

}
