/*
 * A two-step account creation screen. Step 1 shows SGRegisterF1Fragment (name and phone) and step
 * 2 shows SGRegisterF2Fragment (email and password). The fragment on screen reports validity
 * through onFormValidChanged, which enables or dims the next button. currentStep decides what
 * back, the toolbar home icon and the next button do, and goToStep swaps fragments and then
 * updateStepUi relabels the screen. Submitting reads all four values from the fragments, calls
 * DataSource.registerUser, and on success starts SGRegistrationIntentService and opens the sender
 * home in a fresh task. On failure it re-enables the button.
 */
package com.miradex.shargo.access;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.managers.DataSource;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.sender.SGSenderHomeA;
import com.miradex.shargo.services.SGRegistrationIntentService;
import com.miradex.shargo.utils.AppUtils;

public class SGRegisterA extends AppCompatActivity
        implements SGRegisterF1Fragment.SGRegisterF1Listener,
        SGRegisterF2Fragment.SGRegisterF2Listener {
    /**
     * Filled through the component's inject call in onCreate.
     */
    AppApi presenter;

    /**
     * True only between onResume and onPause. The registration callback checks it before showing
     * an error dialog.
     */
    private boolean isResumed = false;
    /**
     * 1 for name and phone, 2 for email and password. 3 is handled in every switch as a step that
     * goes back to step 1.
     */
    private int currentStep = 1;
    private SGButton nextButton;
    private Toolbar toolbar;
    private SGTextView titleText;
    private SGRegisterF1Fragment registerF1Fragment;
    private SGRegisterF2Fragment registerF2Fragment;
    public ProgressDialog progressDialog;
    /**
     * Snapshots taken when leaving a step. They only decide field highlighting when a step is
     * shown again; submitRegistration reads fresh values from the fragments instead.
     */
    private String name;
    private String email;
    private String password;

    @Override
    public void onBackPressed() {
        switch (currentStep) {
            case 1:
                goToStep(0);
                break;
            case 2:
                goToStep(1);
                break;
            case 3:
                goToStep(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgregister);

        SGAppDelegate.createAppComponent().inject(this);

        isResumed = true;
        registerF1Fragment = new SGRegisterF1Fragment();
        registerF2Fragment = new SGRegisterF2Fragment();

        nextButton = (SGButton) findViewById(R.id.register_next_button);
        titleText = (SGTextView) findViewById(R.id.toolbar_title);

        // Include first step
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_bottom);
        // replace leaves only the step 1 fragment in the container. No transaction in this class
        // adds to the back stack, which keeps onOptionsItemSelected's stack-empty branch active.
        ft.replace(R.id.fragment_container, registerF1Fragment);
        ft.commit();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 1 moves forward. Steps 2 and 3 submit.
                switch (currentStep) {
                    case 1:
                        goToStep(2);
                        break;
                    case 2:
                        submitRegistration();
                        break;
                    case 3:
                        submitRegistration();
                        break;
                }
            }
        });

        toolbar = (Toolbar)findViewById(R.id.register_sender_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        // Set here because updateStepUi is not called on creation; the cross matches the step 1
        // look.
        toolbar.setNavigationIcon(R.drawable.cross_white);
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // The dialog is dismissed so it is not left showing over a destroyed activity.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The step logic runs only when the fragment back stack is empty. Home on step 1 closes
        // the screen, and on later steps it returns to step 1.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            switch (item.getItemId())
            {
                case android.R.id.home:
                    switch (currentStep) {
                        case 1:
                            finish();
                            break;
                        case 2:
                            goToStep(1);
                            break;
                        case 3:
                            goToStep(1);
                            break;
                    }
                    return true;
            }
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        getSupportFragmentManager().popBackStack();
        return true;
    }

    /**
     * Hides the keyboard, swaps the fragment with a direction-matching animation based on the
     * current step, then records the target and refreshes the toolbar and button. For example,
     * going from 2 to 1 slides F1 in from the left, saves F2's email and password, and relabels
     * the button "next". Targets without a branch for the current step still change currentStep.
     */
    private void goToStep(int step) {
        AppUtils.hideKeyboard(this);
        switch (currentStep) {
            case 1:
                switch (step) {
                    case 2:
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                        ft.replace(R.id.fragment_container, registerF2Fragment);
                        ft.commit();
                        // The commit runs asynchronously, so F2 builds its view after the
                        // highlight flags below are set, and its setupValidation applies them. On
                        // the first visit to step 2, email and password are still null, so neither
                        // field is highlighted.
                        name = registerF1Fragment.getName();
                        registerF1Fragment.getPhone();
                        // Raised when an email was entered, cleared otherwise.
                        if(email != null && email.length() > 0){
                            registerF2Fragment.setEmailHighlighted(true);
                        } else {
                            registerF2Fragment.setEmailHighlighted(false);
                        }
                        if(password != null && password.length() > 0){
                            registerF2Fragment.setPasswordHighlighted(true);
                        } else {
                            registerF2Fragment.setPasswordHighlighted(false);
                        }
                        break;
                    default:
                        // Any target other than 2 from step 1 closes the screen; onBackPressed
                        // uses 0 for this.
                        finish();
                }
                break;
            case 2:
                switch (step) {
                    case 1:
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                        ft.replace(R.id.fragment_container, registerF1Fragment);
                        ft.commit();
                        // markHighlighted makes F1 color its fields orange when its view is
                        // rebuilt. Nothing here clears that flag.
                        if(name != null && name.length() > 0){
                            registerF1Fragment.markHighlighted();
                        }
                        // Saved so that returning to step 2 highlights the fields that were
                        // filled.
                        email = registerF2Fragment.getEmail();
                        password = registerF2Fragment.getPassword();
                        break;
                }
                break;
            case 3:
                switch (step) {
                    case 1:
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                        ft.replace(R.id.fragment_container, registerF1Fragment);
                        ft.commit();
                        break;
                }
                break;
        }
        // Updated only after the switch, because the switch has to branch on the step being left.
        currentStep = step;
        updateStepUi();
    }

    /**
     * Locks the next button and shows a non-cancelable progress dialog before the request, so a
     * double tap cannot send two registrations. The callback either leaves the activity or
     * restores the button.
     */
    private void submitRegistration() {
        nextButton.setClickable(false);
        nextButton.setAlpha(0.5f);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (currentStep != 3) {
            String name = registerF1Fragment.getName();
            String phone = registerF1Fragment.getPhone();
            String password = registerF2Fragment.getPassword();
            String emailID = registerF2Fragment.getEmail();
            // Values are read from both fragments at submit time. The second argument and the two
            // nulls are passed as they are.
            DataSource.getInstance().registerUser(name, " ", emailID, password, phone, null,null,new DataSource.RegisterCallback() {
                @Override
                public void onRegistered(Boolean success, String error) {
                    progressDialog.dismiss();
                    if (success) {
                        // Notify Login
                        Bundle bundle = new Bundle();
                        bundle.putString("method", "Normal");
                        bundle.putString("User_type", "Sender");
                        bundle.putBoolean("success", true);
                        // A "login" analytics event records the method, the user type and whether
                        // registration succeeded; the failure branch sends the same event with
                        // success false.
                        FirebaseAnalytics.getInstance(SGRegisterA.this).logEvent("login", bundle);

                        //Prepare user device
                        Intent i = new Intent(SGRegisterA.this, SGRegistrationIntentService.class);
                        startService(i);

                        Intent intent = new Intent(SGRegisterA.this, SGSenderHomeA.class);
                        // These flags clear the task, so back from the home screen cannot return
                        // to registration. The extra asks that screen for its welcome popup.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("show_welcome_popup", true);
                        startActivity(intent);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("method", "Normal");
                        bundle.putString("User_type", "Sender");
                        bundle.putBoolean("success", false);
                        FirebaseAnalytics.getInstance(SGRegisterA.this).logEvent("login", bundle);

                        // The error dialog is skipped when the response arrives while the activity
                        // is paused.
                        if (isResumed) {
                            AppUtils.showErrorDialog(getFragmentManager(), SGRegisterA.this, error);
                        }
                        // The button is restored so the user can correct the fields and try again.
                        nextButton.setClickable(true);
                        nextButton.setAlpha(1.0f);
                    }
                }
            });
        }
    }

    /**
     * Step 1 shows a cross and "next". Steps 2 and 3 show a back arrow and "finish"; step 3 also
     * switches the title.
     */
    private void updateStepUi() {
        switch (currentStep) {
            case 1:
                toolbar.setNavigationIcon(R.drawable.cross_white);
                nextButton.setText(getResources().getString(R.string.next));
                titleText.setText(getResources().getString(R.string.create_account));
                break;
            case 2:
                toolbar.setNavigationIcon(R.drawable.back_arrow_icon);
                nextButton.setText(getResources().getString(R.string.finish));
                titleText.setText(getResources().getString(R.string.create_account));
                break;
            case 3:
                toolbar.setNavigationIcon(R.drawable.back_arrow_icon);
                nextButton.setText(getResources().getString(R.string.finish));
                titleText.setText(getResources().getString(R.string.facebook_connect));
                break;
        }
    }

    @Override
    public void onFormValidChanged(boolean valid) {
        // Shared by both fragments' listener interfaces. Only the attached fragment calls it, so
        // the button reflects the step on screen, half transparent and unclickable while that form
        // is invalid.
        nextButton.setClickable(valid);
        if (valid) {
            nextButton.setAlpha(1f);
        } else {
            nextButton.setAlpha(0.5f);
        }
    }
}
