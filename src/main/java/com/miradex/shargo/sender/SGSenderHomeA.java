/*
 * Sender's home screen with three tabs in a ViewPager: deliveries history, send package (the start
 * page) and profile. onCreate handles the launch extras: a terms version that redirects to the
 * terms screen, a push message, and the welcome popup. It also asks for location permission.
 * Delivery updates from EventBus and async replies are shown only while isActive, which follows
 * the resume and pause cycle. Each resume checks Play services and the latest version. It also
 * shows member-get-member dialogs stored in the "PREFERENCE" SharedPreferences and clears each
 * stored flag once its dialog is shown. createTabView stores the tab icons, and the tab listener
 * swaps the selected one to bold.
 */
package com.miradex.shargo.sender;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.tabs.TabLayout;
import com.miradex.shargo.R;
import com.miradex.shargo.base.BaseActivity;
import com.miradex.shargo.base.permission.PermissionType;
import com.miradex.shargo.custom_classes.SGNewTermsA;
import com.miradex.shargo.custom_classes.alerts.SGDialogWelcome;
import com.miradex.shargo.custom_classes.alerts.SGMemberGetMemberDialog;
import com.miradex.shargo.data.SGLatestVersion;
import com.miradex.shargo.events.DeliveryUpdateEvent;
import com.miradex.shargo.managers.LocationTracker;
import com.miradex.shargo.managers.PromptManager;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.network.DeliveryDataSource;
import com.miradex.shargo.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

public class SGSenderHomeA extends BaseActivity {

    private Context context;
    /**
     * True from onResume until onPause, and also set in onCreate and cleared in onDestroy. It
     * decides whether events and async replies may open dialogs.
     */
    private boolean isActive;
    /**
     * Set by createTabView when the tab's drawable matches. They are used to bold the selected tab
     * and to anchor the tooltips.
     */
    private ImageView historyIcon;
    private ImageView profileIcon;
    private ImageView sendPackageIcon;
    private TabLayout tabLayout;
    /**
     * Kept so that selecting the history tab can hide them, and so showHistoryTooltip can wait
     * while the onboarding tooltip is shown.
     */
    private it.sephiroth.android.library.tooltip.Tooltip.TooltipView onboardingTooltip;
    private it.sephiroth.android.library.tooltip.Tooltip.TooltipView historyTooltip;

    /**
     * Filled by the app component injection in onCreate. They are used only after it.
     */
    DeliveryDataSource repository;
    AppApi versionRepository;

    public ProgressDialog progressDialog;


    /**
     * Opens this app's details page in system settings, with request code 123.
     */
    private void goToSettings() {

        Intent settings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +this.getPackageName()));
        settings.addCategory(Intent.CATEGORY_DEFAULT);
        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivityForResult(settings, 123);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so DeliveryUpdateEvents are
        // received for the whole life of the activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgsender_home);
        // Injection must come before repository is used later in onCreate and before
        // versionRepository is used in onResume.
        SGAppDelegate.createAppComponent().inject(this);
        context = this;
        isActive = true;

        LocationTracker.getInstance(this).release();
        // Asked once here; a refusal leaves the home as it is, without the nearby drivers.
        checkPermission(PermissionType.LOCATION, false);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The tab order matches the positions in SenderPagerAdapter: 0 history, 1 send package, 2
        // profile.
        tabLayout.addTab(createTabView(R.drawable.history_tab_icon));
        tabLayout.addTab(createTabView(R.drawable.send_package_icon));
        tabLayout.addTab(createTabView(R.drawable.profile_tab_icon));

        //Creating our pager adapter
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // pageCount is the tab count of 3, so the pager asks only for positions 0 to 2.
        SenderPagerAdapter adapter = new SenderPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // The two listeners keep tabs and pages in step: a swipe selects the tab, and a tab tap
        // moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the selected tab's icon is bold. Opening the history tab also hides the
                // tooltips that point at its icon.
                if (tab.getPosition() == 0) {
                    historyIcon.setImageResource(R.drawable.history_tab_icon_bold);
                    sendPackageIcon.setImageResource(R.drawable.send_package_icon);
                    profileIcon.setImageResource(R.drawable.profile_tab_icon);
                    if (onboardingTooltip != null && onboardingTooltip.isShown()) {
                        onboardingTooltip.hide();
                    }
                    if (historyTooltip != null && historyTooltip.isShown()) {
                        historyTooltip.hide();
                    }
                } else if (tab.getPosition() == 1) {
                    historyIcon.setImageResource(R.drawable.history_tab_icon);
                    sendPackageIcon.setImageResource(R.drawable.send_package_icon_bold);
                    profileIcon.setImageResource(R.drawable.profile_tab_icon);


                } else if (tab.getPosition() == 2) {
                    historyIcon.setImageResource(R.drawable.history_tab_icon);
                    sendPackageIcon.setImageResource(R.drawable.send_package_icon);
                    profileIcon.setImageResource(R.drawable.profile_tab_icon_bold);
                }

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Opens on the send-package page. The page listener then selects tab 1, which bolds its
        // icon.
        viewPager.setCurrentItem(1);

        Integer versionNumber = getIntent().getIntExtra("versionNumber", 0);

        // A non-zero versionNumber extra hands over to the terms screen and finishes this
        // activity. finish() does not return, so the rest of onCreate still runs.
        if (versionNumber != 0) {
            Intent intent = new Intent(this, SGNewTermsA.class);
            intent.putExtra("versionNumber", versionNumber);
            startActivity(intent);
            finish();
        }

        String pushMessage = getIntent().getStringExtra("pushMessage");
        if (pushMessage != null) {
            AppUtils.showInfoDialog(getFragmentManager(), this, pushMessage);
        }


        // The welcome popup shows only when the launching intent sets show_welcome_popup.
        boolean firstLogin = getIntent().getBooleanExtra("show_welcome_popup", false);
        if (firstLogin) {
            SGDialogWelcome dialog = SGDialogWelcome.newInstance(getResources().getString(R.string.welcome_to_shargo_popup_title), getResources().getString(R.string.welcome_to_shargo_popup_description), R.drawable.shargo_girl);
            dialog.show(getFragmentManager(), "Dialog Welcome");
        }

        if (viewPager.getCurrentItem() != 0)
            repository.signOutUser(new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // Only a non-null true reply anchors the pending-rating tooltip below the
                    // history icon. Errors are ignored.
                    if (result != null && result) {
                        onboardingTooltip = PromptManager.showPendingRatingTooltip(context, historyIcon, it.sephiroth.android.library.tooltip.Tooltip.Gravity.BOTTOM);
                        if (!onboardingTooltip.isShown())
                            onboardingTooltip.show();
                    }
                }

                @Override
                public void onError(String message) {

                }
            });


    }


    @Override
    protected void onPermissionGranted(PermissionType permission) {
        super.onPermissionGranted(permission);
        // The tracker and the home's map skipped their start without the permission: they start now.
        LocationTracker.getInstance(this).startLocationUpdates();
        // Each SenderHomeFragment present asks its mapView for the map again, with its mapReady
        // callback.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SenderHomeFragment) {
                ((SenderHomeFragment) fragment).mapView.getMapAsync(((SenderHomeFragment) fragment).mapReady);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isActive = false;
        // Stops the shared tracker's updates that onPermissionGranted may have started.
        LocationTracker.getInstance(this).stopLocationUpdates();
        // progressDialog is public and may be set from outside. It is dismissed only if one was
        // created.
        if (progressDialog != null)
            progressDialog.dismiss();

    }

    @Subscribe
    public void onEvent(DeliveryUpdateEvent event) {
        String message = event.getName();
        if (isActive)
            AppUtils.showInfoDialog(getFragmentManager(), this, message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;

        checkPlayServices();

        SGSenderHomeA activity = this;

        // The reply may arrive after a pause, so the update dialog opens only if still active and
        // the result is not null. Errors are ignored.
        versionRepository.getLatestVersion(new ApiCallback<SGLatestVersion>() {
            @Override
            public void onSuccess(SGLatestVersion result) {

                if (isActive && result != null)
                    PromptManager.showUpdateDialog(context, activity, result.getBuildNumber());
            }

            @Override
            public void onError(String message) {

            }
        });

        boolean inviteFriendsDialog = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("inviteFriend", false);
        boolean mgm15dialog = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("mgmCompletedGuest", false);
        // mgmCompletedHost holds a JSON array of objects with firstName and an optional imageUrl.
        // It defaults to "[]", which shows no dialogs.
        String mgm35dialogString = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString("mgmCompletedHost", "[]");

        try {

            JSONArray array = new JSONArray(mgm35dialogString);

            // One dialog is shown per entry, all under the same tag. An entry without imageUrl
            // passes "".
            for (int i = 0; i < array.length(); i++) {
                String usernameFirstName = array.getJSONObject(i).getString("firstName");

                String imageUrl = "";
                if (array.getJSONObject(i).has("imageUrl"))
                    imageUrl = array.getJSONObject(i).getString("imageUrl");

                SGMemberGetMemberDialog inviteFriendsDialogFragment = SGMemberGetMemberDialog.newInstance(this,
                                getString(R.string.member_get_member_35_title),
                                getString(R.string.member_get_member_35_description, usernameFirstName), imageUrl, null);
                inviteFriendsDialogFragment.show(getFragmentManager(), "memberGetMemberDialogInvite");
            }

            // The array resets to "[]" only after every entry parses. On a JSONException the reset
            // is skipped and the same string is read again on the next resume.
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putString("mgmCompletedHost", "[]").commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each flag is cleared with a synchronous commit before its dialog opens, so each dialog
        // shows once.
        if (inviteFriendsDialog) {
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("inviteFriend", false).commit();

            SGMemberGetMemberDialog inviteFriendsDialogFragment = SGMemberGetMemberDialog.newInstance(this,
                            getString(R.string.member_get_member_title),
                            getString(R.string.member_get_member_description), "", null);
            inviteFriendsDialogFragment.show(getFragmentManager(), "memberGetMemberDialogInvite");
        }

        if (mgm15dialog) {
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("mgmCompletedGuest", false).commit();

            SGMemberGetMemberDialog dialog = SGMemberGetMemberDialog.newInstance(this,
                    getString(R.string.member_get_member_15_title), getString(R.string.member_get_member_15_description), "", null);
            dialog.show(getFragmentManager(), "memberGetMemberDialogInvite");

        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the dialog comes back each time while notifications stay
        // disabled.
        if (!AppUtils.areNotificationsEnabled(this))
            showNotificationsDialog();


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                // Request code 9000. The dialog cannot be dismissed by back or outside taps. A
                // device that cannot be fixed finishes this activity.
                Dialog dialog = googleAPI.getErrorDialog(this, resultCode,
                        9000);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                Log.i(getLocalClassName(), "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void showNotificationsDialog() {


        // The positive button opens this app's settings page. Both buttons close the dialog, and
        // it cannot be cancelled any other way.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifications_disabled_title);
        builder.setMessage(R.string.notifications_disabled_description_optional);
        builder.setPositiveButton(R.string.go_to_settings, (dialog, id) -> {
            goToSettings();
            dialog.cancel();
        });
        builder.setNegativeButton(R.string.close, (dialog, id) -> dialog.cancel());

        builder.setCancelable(false);

        AlertDialog alert = builder.create();
        alert.show();


    }


    /**
     * Maps each pager position to its fragment. Any position outside 0 to 2 gives null.
     */
    private class SenderPagerAdapter extends FragmentPagerAdapter {

        int pageCount;

        public SenderPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new SenderDeliveriesFragment();
                case 1:
                    return new SenderHomeFragment();
                case 2:
                    return new SenderProfileFragment();
                default:
                    return null;
            }


        }

        @Override
        public int getCount() {
            return pageCount;
        }

    }


    /**
     * The history tooltip shows only when no onboarding tooltip exists or that one is hidden, so
     * the two never stack on the history icon.
     */
    public void showHistoryTooltip() {

        historyTooltip = PromptManager.showYourPackagesTooltip(context, historyIcon, it.sephiroth.android.library.tooltip.Tooltip.Gravity.BOTTOM);
        if (historyTooltip != null) {
            if (onboardingTooltip == null)
                historyTooltip.show();
            else if (!onboardingTooltip.isShown())
                historyTooltip.show();
        }

    }

    /**
     * Inflates one tab layout and stores its icon in the field matching the drawable. Any other
     * drawable is shown but not kept.
     */
    public TabLayout.Tab createTabView(int drawable) {

        View view = View.inflate(this, R.layout.tab_sender, null);

        ImageView icon = (ImageView) view.findViewById(R.id.tab_sender_icon);

        if (drawable == R.drawable.history_tab_icon)
            historyIcon = icon;
        if (drawable == R.drawable.profile_tab_icon)
            profileIcon = icon;
        if (drawable == R.drawable.send_package_icon)
            sendPackageIcon = icon;
        icon.setImageResource(drawable);

        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(view);

        return tab;
    }
}
