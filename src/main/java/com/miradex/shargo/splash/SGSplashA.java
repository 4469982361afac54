/*
 * Gates app startup on the state of a SplashViewModel and then sends the user to the right first
 * screen. onCreate injects the view-model factory, builds the view model, observes its state
 * LiveData and calls retry. handleState maps SUCCESS to initViews, which starts the logo
 * animation, reads the push "message" and "sound" extras, and calls proceed and then routeUser.
 * The other states show the environment selector, a rooted-device dialog that closes the screen,
 * or a network-error dialog whose button reloads the latest version. routeUser picks a sender or
 * driver flow from the users stored in DataManager, and each of its branches starts one activity
 * and finishes the splash.
 */
package com.miradex.shargo.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.Driver;
import com.miradex.shargo.R;
import com.miradex.shargo.SGSender;
import com.miradex.shargo.access.SGAccessA;
import com.miradex.shargo.access.SGLoginA;
import com.miradex.shargo.base.BaseActivity;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.DataSource;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.sender.SGSenderHomeA;
import com.miradex.shargo.environment.EnvironmentSelectorDialog;
import com.miradex.shargo.utils.AppUtils;
import com.miradex.shargo.utils.NavigationUtils;
import com.miradex.shargo.walkthrough.SGWalkthroughA;

import java.util.ArrayList;

import kotlin.Unit;

public class SGSplashA extends BaseActivity {

    /**
     * Along with backgroundView, this gets a transition name just before SGAccessA is opened.
     */
    private ImageView logoView;
    private RelativeLayout backgroundView;

    /**
     * Set by SGSplashAMembersInjector during the inject call in onCreate, which must run before
     * ViewModelProvider uses it.
     */
    SplashViewModelFactory viewModelFactory;

    private SplashViewModel viewModel;

    /**
     * Defaults to true and is false only when the launching intent says so, as the new-delivery
     * push does; it is forwarded to every driver screen.
     */
    private boolean soundEnabled;
    /**
     * Stays null unless the launching intent has a "message" extra; when set, it is forwarded as
     * "pushMessage" to the sender or driver home screen.
     */
    private String pushMessage;

    private void showEnvironmentSelector() {
        // The dialog listener has a Kotlin function type, so the lambda must return Unit.INSTANCE.
        EnvironmentSelectorDialog.getInstance(environment -> {
            viewModel.selectEnvironment(environment);
            return Unit.INSTANCE;
        }).show(getSupportFragmentManager(), "Environment selector dialog");
    }

    private void showNetworkErrorDialog2() {
        AppUtils.showErrorDialogWithButton(getFragmentManager(), this, getString(R.string.network_error), R.string.try_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry only reloads the version; its result comes back as a new state through
                // the observer set up in onCreate.
                viewModel.loadLatestVersion();
            }
        });
    }

    private void showRootedDeviceDialog() {
        AppUtils.showErrorDialogWithAction(getFragmentManager(), this, getString(R.string.rooted_security_error), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog ends this activity without routing anywhere.
                finish();
            }
        });
    }

    private void initViews() {
        logoView = (ImageView) findViewById(R.id.splash_logo);
        backgroundView = (RelativeLayout) findViewById(R.id.background);

        // Start animating logo
        Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.fading_infinite);
        logoView.startAnimation(animAlpha);

        if (getIntent().hasExtra("message")) {
            this.pushMessage = getIntent().getStringExtra("message");
        }
        Intent intent = getIntent();
        // The sound default is reset here, so a missing extra always means sound is on.
        soundEnabled = true;
        if (intent != null && intent.hasExtra("sound")) {
            soundEnabled = intent.getBooleanExtra("sound", true);
        }

        // Routing starts only from here, so it waits until the view model reports SUCCESS.
        proceed();



    }

    private void checkAppVersion() {

        // A missing stored value reads as "1.0". The integrity check runs on every launch until
        // the stored value equals the fixed version string, and it is written only when the check
        // returns true. A false result or an error leaves it unchanged, so the check repeats next
        // time. The call is not awaited, so routing continues at the same time.
        String appVersion = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getString("appVersion", "1.0");
        if (!appVersion.equals("2.9.11")) {
            viewModel.verifyDeviceIntegrity(new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                    if (object != null && object) {
                        getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("appVersion", "2.9.11").apply();
                    }
                }

                @Override
                public void onError(String error) { }
            });
        }
    }


    public void routeUser() {
        //User prefs checking
        SharedPreferences prefs = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);

        // The stored preference is read but its result is discarded; the local flag below decides
        // the branch.
        prefs.getBoolean("walkthroughAlreadyShown", false);
        boolean walkthroughAlreadyShown = true;

        if (!walkthroughAlreadyShown) {
            Intent intent = new Intent(this, SGWalkthroughA.class);
            startActivity(intent);
            finish();
        } else {
            SGSender sender = DataManager.getInstance().getSender();
            Driver driver = DataManager.getInstance().getDriver();

            // A database holding both users is recorded as a non-fatal exception, and the sender
            // branch then wins because sender is tested first.
            if (sender != null && driver != null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("Error found a driver and a sender in the database"));
            }
            if (sender == null && driver == null) {
                Intent intent = new Intent(this, SGAccessA.class);

                // The names are set on the splash views before SGAccessA starts.
                ViewCompat.setTransitionName(logoView, "logo_transition");
                ViewCompat.setTransitionName(backgroundView, "bg_transition");
                startActivity(intent);
                finish();
            } else if (sender != null) {

                // The stored sender's auth token and user id are set as headers before the version
                // check and config load below.
                DataSource.getInstance().setHeaders(sender.getAuthToken(), sender.getUserId());
                checkAppVersion();
                viewModel.loadConfig(this, new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String newTermsVersion) {
                        Intent intent = new Intent(SGSplashA.this, SGSenderHomeA.class);
                        // A null value means no new terms. Otherwise it must be a decimal integer
                        // string, for example "3" becomes the int extra 3.
                        if (newTermsVersion != null) {
                            intent.putExtra("versionNumber", Integer.parseInt(newTermsVersion));
                        }
                        if (pushMessage != null) {
                            intent.putExtra("pushMessage", pushMessage);
                        }
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        // Any config failure sends the sender to SGLoginA rather than to the
                        // sender home.
                        Intent intent = new Intent(SGSplashA.this, SGLoginA.class);
                        startActivity(intent);
                        finish();
                    }
                });

            } else {
                // User is driver
                DataSource.getInstance().setHeaders(driver.getAuthToken(), driver.getObjectId());
                // The driver's object id, not a user id, goes into the headers with the auth
                // token.
                checkAppVersion();
                // Inside this callback the parameter named driver hides the local driver from
                // DataManager, so every use below refers to the freshly fetched driver.
                viewModel.fetchCurrentDriver(new ApiCallback<Driver>() {
                    @Override
                    public void onSuccess(Driver driver) {
                        if (driver != null) {
                            // Driver exists

                            Log.i(getClass().getSimpleName(), "Check for deliveries - thinking");

                            DataSource.getInstance().fetchActiveDeliveries(new DataSource.DataCallback() {
                                @Override
                                public void handleResponse(Boolean success, Object object, String message) {
                                    if (success) {
                                        // The success payload is expected to be an ArrayList,
                                        // since it is cast directly.
                                        ArrayList deliveries = (ArrayList) object;
                                        // For example, 2 active deliveries open the map pool with
                                        // the list attached, while 0 opens the driver home.
                                        if (deliveries.size() > 0) {
                                            Intent intent = new Intent(SGSplashA.this, SGDriverMapPoolActivity.class);
                                            intent.putExtra("deliveries", deliveries);
                                            intent.putExtra("sound", soundEnabled);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(SGSplashA.this, SGDriverHomeA.class);
                                            intent.putExtra("sound", soundEnabled);
                                            intent.putExtra("isActive", driver.getActive());
                                            // The driver's integer id is saved before the home
                                            // screen opens, on both the empty-list and the
                                            // failed-fetch paths.
                                            NavigationUtils.saveValue(getBaseContext(), "integer_id", driver.getIntegerId());
                                            if (driver.getNewTermsVersion() != null) {
                                                intent.putExtra("versionNumber", Integer.parseInt(driver.getNewTermsVersion()));
                                            }
                                            if (pushMessage != null) {
                                                intent.putExtra("pushMessage", pushMessage);
                                            }
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        // A failed delivery fetch leads to the same driver-home
                                        // intent as an empty list.
                                        Intent intent = new Intent(SGSplashA.this, SGDriverHomeA.class);
                                        intent.putExtra("isActive", driver.getActive());
                                        intent.putExtra("sound", soundEnabled);
                                        NavigationUtils.saveValue(getBaseContext(), "integer_id", driver.getIntegerId());
                                        if (driver.getNewTermsVersion() != null) {
                                            intent.putExtra("versionNumber", Integer.parseInt(driver.getNewTermsVersion()));
                                        }
                                        if (pushMessage != null) {
                                            intent.putExtra("pushMessage", pushMessage);
                                        }
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });

                        } else {
                            // Take user to access/dashboard
                            Intent intent = new Intent(SGSplashA.this, SGAccessA.class);
                            // A null fetched driver sends the user to SGAccessA while keeping the
                            // sound setting.
                            intent.putExtra("sound", soundEnabled);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Take user to access/dashboard
                        Intent intent = new Intent(SGSplashA.this, SGAccessA.class);
                        intent.putExtra("sound", soundEnabled);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgsplash);

        // Injection must come before the ViewModelProvider call so that viewModelFactory is not
        // null.
        SGAppDelegate.createAppComponent().inject(this);

        viewModel =
                new ViewModelProvider(this, viewModelFactory).get(SplashViewModel.class);

        // The activity is the lifecycle owner, so states reach handleState only while it is
        // active, and the observer is removed when it is destroyed.
        viewModel.getStateLiveData().observe(this, new Observer<SplashViewState>() {
            @Override
            public void onChanged(SplashViewState splashViewState) {
                handleState(splashViewState);
            }
        });

        viewModel.retry();
    }

    public void proceed() {
        // commit writes synchronously, so the reset flag is stored before routeUser starts the
        // next activity.
        getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("APP_UPDATED_DIALOG_SHOWN", false).commit();
        routeUser();
    }

    private void handleState(SplashViewState state) {
        // The switch has no default, so any other state is ignored, and a second SUCCESS would run
        // initViews and routing again.
        switch (state.getState()) {
            case SUCCESS:
                initViews();
                break;
            case SHOW_ENVIRONMENT_SELECTOR:
                showEnvironmentSelector();
                break;
            case ROOTED_DEVICE:
                showRootedDeviceDialog();
                break;
            case NETWORK_ERROR:
                showNetworkErrorDialog2();
                break;
        }
    }
}
