/*
 * Sends an entered email address to the server through AppApi.verifyAccount. A text watcher makes
 * the recover button clickable only while the field holds a valid email. A click shows a progress
 * dialog the user cannot cancel and makes the call; its callback dismisses the dialog and then
 * either shows a toast and goes back, shows an invalid-email toast, or opens an error dialog. The
 * toolbar's home button hides the keyboard and closes the screen.
 */
package com.miradex.shargo.access;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.miradex.shargo.R;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.utils.AppUtils;

import javax.inject.Inject;

public class SGForgotPasswordA extends AppCompatActivity {

    public ProgressDialog progressDialog;

    @Inject
    AppApi userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgforgot_password);

        // Injection has to come before any click, because userService stays null until inject
        // runs.
        SGAppDelegate.createAppComponent().inject(this);

        SGAppDelegate.getInstance().trackScreen("Forgot password");

        final EditText emailField = (EditText) findViewById(R.id.register_email);
        final Button recoverButton = (Button) findViewById(R.id.recover_password_button);

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the button follows validity as the user types. The
                // watcher does not fire for the initial text, which is why the button is also
                // disabled below.
                if (AppUtils.isValidEmail(s)) {
                    recoverButton.setClickable(true);
                    recoverButton.setAlpha(1f);
                } else {
                    recoverButton.setClickable(false);
                    recoverButton.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        recoverButton.setClickable(false);
        recoverButton.setAlpha(0.5f);
        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made for each click and stored in the field, so onDestroy can
                // dismiss it if the activity is destroyed mid-request.
                progressDialog = new ProgressDialog(SGForgotPasswordA.this);
                progressDialog.setMessage(SGForgotPasswordA.this.getResources().getString(R.string.loading));
                progressDialog.setCancelable(false);
                progressDialog.show();
                userService.verifyAccount(emailField.getText().toString(), new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        progressDialog.dismiss();
                        // The Boolean is unboxed here, so the callback has to deliver true or
                        // false. True shows the check_inbox toast and goes back; false keeps the
                        // screen open with the invalid_email toast.
                        if (result) {
                            AppUtils.showToast(getResources().getString(R.string.check_inbox));
                            onBackPressed();
                        } else {
                            AppUtils.showToast(getResources().getString(R.string.invalid_email));
                        }
                    }

                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                        // The server's message is dropped, and the dialog always shows the fixed
                        // text "Server error".
                        AppUtils.showErrorDialog(getFragmentManager(), SGForgotPasswordA.this, "Server error");
                    }
                });
            }
        });
        // setOnClickListener makes a view clickable, so clickability is turned off again after
        // attaching the listener. Otherwise the button would accept taps before a valid email is
        // typed.
        recoverButton.setClickable(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.recover_password_toolbar);
        setSupportActionBar(toolbar);

        // Add a persistent back button
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Change the icon
        toolbar.setNavigationIcon(R.drawable.cross_white);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity only when no fragment is on the back stack;
        // otherwise the default handling applies.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Hide the keyboard and close the screen
                    AppUtils.hideKeyboard(this);
                    finish();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pops one fragment and returns true, so the default up navigation never runs. With an empty
     * back stack the pop does nothing.
     */
    @Override
    public boolean onSupportNavigateUp() {
        //This method is called when the up button is pressed.
        getSupportFragmentManager().popBackStack();
        return true;

    }
}
