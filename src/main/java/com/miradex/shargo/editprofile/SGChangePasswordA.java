/*
 * Shows a form with the current and the new password. A tap on save shows a blocking progress
 * dialog and sends both texts through AppApi.updatePassword. The callback hides the dialog, then
 * either shows the error text or shows a success toast and closes the activity. profileService is
 * filled by the app component during onCreate, before any tap can use it.
 */
package com.miradex.shargo.editprofile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGEditText;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.utils.AppUtils;

/**
 * Changes the sender's password: the current and the new password are sent to the API.
 */
public class SGChangePasswordA extends AppCompatActivity {

    /**
     * Assigned directly by SGChangePasswordA_MembersInjector, so it must stay non-private.
     */
    AppApi profileService;

    /**
     * Holds the dialog from the latest save tap so the callbacks and onDestroy can dismiss it; it
     * stays null until the first tap.
     */
    public ProgressDialog progressDialog;
    private SGEditText currentPasswordField, newPasswordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgchange_password);
        // Injection runs after setContentView and before the save listener is set, so
        // profileService is present by the time a click sends the request.
        SGAppDelegate.getAppComponent().inject(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.change_password_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            // The toolbar supplies the up arrow, and a tap on it arrives as android.R.id.home in
            // onOptionsItemSelected.
            ab.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.back_arrow_icon);

        currentPasswordField = (SGEditText) findViewById(R.id.change_password_current);
        newPasswordField = (SGEditText) findViewById(R.id.change_password_new);

        SGButton saveButton = (SGButton) findViewById(R.id.change_password_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(SGChangePasswordA.this);
                progressDialog.setMessage(getResources().getString(R.string.loading));
                // Not cancelable, so the back key does not close it; only the callbacks or
                // onDestroy dismiss it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The texts are sent as typed; this screen does not compare or check them before
                // the call.
                profileService.updatePassword(currentPasswordField.getText().toString(),
                        newPasswordField.getText().toString(), new ApiCallback<Object>() {
                    @Override
                    public void onError(String error) {
                        progressDialog.dismiss();
                        // getFragmentManager is the platform fragment manager, not the support
                        // one.
                        AppUtils.showErrorDialog(getFragmentManager(), SGChangePasswordA.this, error);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        progressDialog.dismiss();
                        // The toast is shown before finish, so it stays on screen after the
                        // activity closes.
                        AppUtils.showToast(getString(R.string.success));
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here; the null check covers the case where save was never tapped.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this activity rather than starting a parent screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
