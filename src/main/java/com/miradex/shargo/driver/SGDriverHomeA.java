/*
 * Runs the driver's home screen: a four-page ViewPager kept in step with a TabLayout, a bound
 * location-updates service, and EventBus handlers for delivery and driver-status events. onCreate
 * registers for events, builds the tabs (createTabView also records each icon view), and picks the
 * starting page from the "isActive" extra. onStart binds the service and onStop unbinds it.
 * onResume may ask for location permission, checks the latest version, Play services and active
 * deliveries. When deliveries exist, it starts location updates, opens the map pool screen and
 * finishes. The isAttached and isResumed flags stop async callbacks from showing dialogs or
 * navigating once the activity is paused or destroyed.
 */
package com.miradex.shargo.driver;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.tabs.TabLayout;
import com.miradex.shargo.Driver;
import com.miradex.shargo.R;
import com.miradex.shargo.base.BaseActivity;
import com.miradex.shargo.base.permission.PermissionType;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGNewTermsA;
import com.miradex.shargo.custom_classes.alerts.SGDialogType1;
import com.miradex.shargo.data.SGLatestVersion;
import com.miradex.shargo.driver.navigation.NavigationAppFragment;
import com.miradex.shargo.events.NewDeliveryEvent;
import com.miradex.shargo.events.AddDeliveryEvent;
import com.miradex.shargo.events.RemoveDeliveryEvent;
import com.miradex.shargo.events.DriverStatusEvent;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.DataSource;
import com.miradex.shargo.managers.PromptManager;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.services.SGLocationUpdatesService;
import com.miradex.shargo.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Acts as dismiss listener for the slots info panel; onInfoDismissed hides that panel again.
 */
public class SGDriverHomeA extends BaseActivity implements SGDriverSlotsInformationF.OnInfoDismissListener, NavigationAppFragment.NavigationListener {
    /**
     * Only ever dismissed here: on destroy, and by dismissProgressDialog when a delivery is
     * removed. Every use checks it for null.
     */
    public ProgressDialog progressDialog;
    /**
     * Set true in onCreate and onResume, false in onPause and onDestroy. The version-check
     * callback and the added-delivery callback read it before showing a dialog.
     */
    public boolean isAttached;
    /**
     * True only between onResume and onPause; checkForDeliveries navigates away only while it is
     * true.
     */
    public boolean isResumed;
    private Context appContext;
    private TabLayout tabLayout;
    private ImageView historyTabIcon;
    private ImageView profileTabIcon;
    private ImageView globeTabIcon;
    private ImageView sendTabIcon;
    private ViewPager viewPager;
    /**
     * Assigned by the pager adapter when it creates page 1. It stays null until then, so
     * resetActiveSlot checks it before refreshing.
     */
    private DriverHomeFragment sendFragment;
    private SGDriverSlotsInformationF slotsInfoFragment;
    /**
     * Shown over the globe icon in onCreate and hidden when the slots tab (position 2) is
     * selected.
     */
    private it.sephiroth.android.library.tooltip.Tooltip.TooltipView tooltip;
    /**
     * Taken from the "sound" extra, defaulting to true, and passed on to the map pool screen.
     */
    private boolean playSound;
    /**
     * Stays true unless the launching intent carries an "isActive" int extra other than 1.
     */
    Boolean isActive = true;

    /**
     * Stops onResume from asking for location again while a request is still open. Both permission
     * results clear it.
     */
    private boolean permissionRequested = false;
    /**
     * Stored by requestLocation and called from checkGpsEnabled once a location provider is on.
     * checkLocationPermission passes null, so nothing is called in that case.
     */
    private LocationCallback locationCallback = null;

    /**
     * Held so that only one provider prompt is built. It is cleared once the user opens settings
     * or a provider is found enabled.
     */
    private SGDialogType1 gpsDialog;

    /**
     * Set when the service connects and cleared when it disconnects; the start and stop helpers
     * skip it while it is null.
     */
    private SGLocationUpdatesService locationService = null;
    private boolean isServiceBound = false;

    /**
     * Nothing in this class assigns it; the inject(this) call in onCreate must fill it before
     * onResume uses it.
     */
    AppApi latestVersionApi;

    @Override
    protected void onPermissionDenied(PermissionType permission) {
        super.onPermissionDenied(permission);
        // Clearing the flag lets the next onResume ask again while the slot is active.
        permissionRequested = false;
    }

    @Override
    protected void onPermissionGranted(PermissionType permission) {
        super.onPermissionGranted(permission);
        permissionRequested = false;
        // Only the location grant goes on to the provider check; other grants just clear the flag.
        if (permission.getRequestCode() == PermissionType.LOCATION.getRequestCode()) {
            checkGpsEnabled();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks only when the driver's status is non-null and non-zero and no request is already
        // pending.
        if (!permissionRequested && hasActiveSlot()) {
            permissionRequested = true;
            checkLocationPermission();
        }
        // Captured because `this` inside the anonymous callback would be the callback, not the
        // activity.
        SGDriverHomeA activity = this;

        latestVersionApi.getLatestVersion(new ApiCallback<SGLatestVersion>() {
            @Override
            public void onSuccess(SGLatestVersion version) {
                // Skips the prompt if the activity was paused or destroyed before the response
                // came back.
                if (isAttached && version != null) {
                    PromptManager.showUpdateDialog(appContext, activity, version.getBuildNumber());
                }
            }

            @Override
            public void onError(String description) {
            }
        });
        // On an error the user cannot resolve, this finishes the activity; on a resolvable one it
        // shows Google's non-cancelable fix dialog.
        checkPlayServices();
        checkForDeliveries();
        isResumed = true;
        isAttached = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean notificationsEnabled = AppUtils.areNotificationsEnabled(this);
        if (!notificationsEnabled) {
            showNotificationsDisabledDialog();
        }
        Intent intent = new Intent(this, SGLocationUpdatesService.class);
        // Bound on every start and unbound in onStop. isServiceBound is set from the bind result,
        // so a stop that comes before the connection still unbinds.
        isServiceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast needs the service to hand back its LocalBinder, which means a same-process
            // binding.
            SGLocationUpdatesService.LocalBinder binder = (SGLocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            Driver driver = DataManager.getInstance().getDriver();
            if (driver != null && driver.getStatus() != null) {
                int activeSlot = driver.getStatus();
                // Only status exactly 1 starts updates here. hasActiveSlot treats any non-zero
                // status as active, so status 2 passes that check but does not start updates on
                // connect.
                if (activeSlot == 1) {
                    startLocationService();
                }
            }
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing isServiceBound here means a later onStop skips unbindService.
            locationService = null;
            isServiceBound = false;
        }
    };

    /**
     * Treats location as available when either GPS or network is on. If isProviderEnabled throws,
     * that provider counts as off.
     */
    private void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {

        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {

        }

        if (!gpsEnabled && !networkEnabled) {
            // While a prompt object already exists, a repeat check with providers still off does
            // nothing.
            if (gpsDialog == null) {
                gpsDialog = SGDialogType1.newInstance(getResources().getString(R.string.gps_network_not_enabled), getResources().getString(R.string.open_location_settings));
                gpsDialog.setCancelable(false);
                gpsDialog.mListener = new SGDialogType1.OnDialogInteractionListener() {
                    @Override
                    public void onDialogInteractionListener(int position) {
                        // Position 0 is the dialog's action button. It opens the system location
                        // settings and drops the dialog, so the next check can build a new one.
                        if (position == 0) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                            gpsDialog.dismiss();
                            gpsDialog = null;
                        }
                    }
                };
                // The tag check stops a second copy from being added if one with the same tag is
                // already attached.
                if (getFragmentManager().findFragmentByTag("Dialog Type 2") == null) {
                    gpsDialog.show(getFragmentManager(), "Dialog Type 2");
                }
            }
        } else {
            // Dismisses only a prompt that is actually showing. A prompt that exists but is not
            // shown is kept, so the next time both providers are off no new one is built.
            if (gpsDialog != null && gpsDialog.getDialog() != null && gpsDialog.getDialog().isShowing()) {
                gpsDialog.dismiss();
                gpsDialog = null;
            }
            // Reached only when at least one provider is on.
            if (locationCallback != null) {
                locationCallback.onLocationReady();
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sets the active status to 0 through the tenth updateDetails argument. The home tab refresh is
     * posted to the UI thread, whatever thread calls this.
     */
    private void resetActiveSlot() {
        Driver driver = DataManager.getInstance().getDriver();
        // Does nothing when the driver is missing or the status is already null or 0, so repeated
        // status events do not refresh the home tab again.
        if (driver != null && driver.getStatus() != null && driver.getStatus() != 0) {
            DataManager.getInstance().getDriver().updateDetails(null, null, null, null, null, null, null, null, null, 0, null);
            if (sendFragment != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendFragment.refreshHome();
                    }
                });
            }
        }
    }

    private void setupSlotsInfo() {
        // The panel is a fragment declared in the layout, so it must come after setContentView. It
        // starts hidden.
        slotsInfoFragment = (SGDriverSlotsInformationF) getSupportFragmentManager().findFragmentById(R.id.slots_info_fragment);
        slotsInfoFragment.setDismissListener(this);
        slotsInfoFragment.setVisibility(View.INVISIBLE);
    }

    /**
     * For example, status 1 gives true, 0 gives false, and a null driver or a null status also
     * gives false.
     */
    private boolean hasActiveSlot() {
        Driver driver = DataManager.getInstance().getDriver();

        if (driver == null) {
            return false;
        }

        if (DataManager.getInstance().getDriver().getStatus() == null) {
            return false;
        }

        return DataManager.getInstance().getDriver().getStatus() != 0;
    }

    /**
     * The dialog cannot be cancelled and both buttons finish the activity, so the home screen
     * cannot be used while notifications are off.
     */
    private void showNotificationsDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.notifications_disabled_title);
        builder.setMessage(R.string.notifications_disabled_description_mandatory);

        builder.setPositiveButton(R.string.go_to_settings, (dialog, which) -> {
            goToSettings();
            finish();
        });
        builder.setNegativeButton(R.string.close, (dialog, which) -> {
            finish();
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    private void goToSettings() {
        // The "package:" URI opens this app's own details page in system settings.
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(i, 123);
    }

    private boolean checkPlayServices() {
        int resultCode;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Zero is the Play services SUCCESS code; any other value is handled as a failure.
        if (resultCode != 0) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Dialog dialog = apiAvailability.getErrorDialog(this, resultCode, 9000);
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

    @Override
    public void onBackPressed() {
        // isSlotsCollapsed is true while the info panel is visible, so Back first hides the panel
        // and only then leaves the screen.
        if (isSlotsCollapsed()) {
            expandSlots();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so events are received
        // for the whole life of the activity.
        EventBus.getDefault().register(this);
        setTheme(R.style.DriverAppTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sgdriver_home);
        // Fills injected fields such as latestVersionApi.
        SGAppDelegate.createAppComponent().inject(this);

        appContext = this;
        SGAppDelegate.getInstance().setCurrentActivity(this);

        playSound = true;

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("sound")) {
            playSound = intent.getBooleanExtra("sound", true);
        }

        if (intent != null && intent.hasExtra("isActive")) {
            isActive = (intent.getIntExtra("isActive", 0) == 1);
        }
        isAttached = true;
        setupSlotsInfo();
        tabLayout = (TabLayout) findViewById(R.id.driver_tab_layout);

        // Tab order fixes the positions used by the adapter and the tab listener: 0 history, 1
        // send/home, 2 globe/slots, 3 profile. Each createTabView call also stores its icon view,
        // so globeTabIcon is set only after the third call.
        tabLayout.addTab(createTabView(R.drawable.history_tab_icon));

        tabLayout.addTab(createTabView(R.drawable.send_package_icon));

        tabLayout.addTab(createTabView(R.drawable.this_week_selected));

        AppUtils.tintWarmGrey(appContext, globeTabIcon);

        tabLayout.addTab(createTabView(R.drawable.profile_tab_icon));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.driver_pager);
        // The page count comes from the tabs just added, which is 4.
        final DriverPagerAdapter adapter = new DriverPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // This keeps the tabs following page swipes; the tab listener below moves the pager when a
        // tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Puts the bold orange icon on the selected tab and resets the others. The globe
                // icon has no bold drawable, so it is grey-tinted when off and untinted when
                // selected.
                if (tab.getPosition() == 0) {
                    historyTabIcon.setImageResource(R.drawable.history_tab_icon_bold_orange);
                    sendTabIcon.setImageResource(R.drawable.send_package_icon);
                    AppUtils.tintWarmGrey(appContext, globeTabIcon);
                    profileTabIcon.setImageResource(R.drawable.profile_tab_icon);
                } else if (tab.getPosition() == 1) {
                    historyTabIcon.setImageResource(R.drawable.history_tab_icon);
                    sendTabIcon.setImageResource(R.drawable.send_package_icon_bold_orange);
                    AppUtils.tintWarmGrey(appContext, globeTabIcon);
                    profileTabIcon.setImageResource(R.drawable.profile_tab_icon);
                } else if (tab.getPosition() == 2) {
                    historyTabIcon.setImageResource(R.drawable.history_tab_icon);
                    sendTabIcon.setImageResource(R.drawable.send_package_icon);
                    globeTabIcon.clearColorFilter();

                    profileTabIcon.setImageResource(R.drawable.profile_tab_icon);
                    if (tooltip != null && tooltip.isShown()) {
                        tooltip.hide();
                    }
                } else if (tab.getPosition() == 3) {
                    historyTabIcon.setImageResource(R.drawable.history_tab_icon);
                    sendTabIcon.setImageResource(R.drawable.send_package_icon);
                    AppUtils.tintWarmGrey(appContext, globeTabIcon);
                    profileTabIcon.setImageResource(R.drawable.profile_tab_icon_bold_orange);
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

        // An active driver starts on the home page at position 1.
        if (isActive) {
            Objects.requireNonNull(tabLayout.getTabAt(0)).view.setEnabled(true);
            Objects.requireNonNull(tabLayout.getTabAt(1)).view.setEnabled(true);
            Objects.requireNonNull(tabLayout.getTabAt(2)).view.setEnabled(true);

            viewPager.setCurrentItem(1);
        } else {
            // Inactive drivers can only use the profile tab
            Objects.requireNonNull(tabLayout.getTabAt(0)).view.setEnabled(false);
            Objects.requireNonNull(tabLayout.getTabAt(1)).view.setEnabled(false);
            Objects.requireNonNull(tabLayout.getTabAt(2)).view.setEnabled(false);

            // Opens on the profile page. The listener below pulls any other page back to 3,
            // because disabled tab views alone do not stop swiping.
            viewPager.setCurrentItem(3);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position != 3) {
                        viewPager.setCurrentItem(3);
                    }
                }
            });

            AppUtils.tintWarmGrey(appContext, historyTabIcon);
            AppUtils.tintWarmGrey(appContext, sendTabIcon);
            AppUtils.tintWarmGrey(appContext, globeTabIcon);
        }

        // A non-zero version number sends the driver to the new terms screen and finishes this
        // one. finish does not return from onCreate, so the rest of onCreate still runs.
        Integer versionNumber = getIntent().getIntExtra("versionNumber", 0);
        if (versionNumber != 0) {
            Intent termsIntent = new Intent(this, SGNewTermsA.class);
            termsIntent.putExtra("versionNumber", versionNumber);
            startActivity(termsIntent);
            finish();
        }

        // A message passed in from a push notification is shown once on launch.
        String pushMessage = getIntent().getStringExtra("pushMessage");
        if (pushMessage != null) {
            AppUtils.showInfoDialog(getFragmentManager(), this, pushMessage);
        }

        // The prompt manager may return null; the tooltip is shown only when one is given.
        tooltip = PromptManager.showNewDriverSlotsTooltip(appContext, globeTabIcon, it.sephiroth.android.library.tooltip.Tooltip.Gravity.BOTTOM);
        if (tooltip != null) {
            tooltip.show();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy ends event delivery; isAttached false then blocks
        // any late callback dialogs.
        EventBus.getDefault().unregister(this);
        isAttached = false;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Subscribe
    public void onEvent(final AddDeliveryEvent event) {
        final String deliveryId = (String) event.getPayload();
        DataSource.getInstance().fetchDelivery(deliveryId, new DataSource.DataCallback() {
            @Override
            public void handleResponse(Boolean status, Object object, String errorMessage) {
                // A one-item list, so the map pool screen gets the same "deliveries" extra as from
                // checkForDeliveries. A failed fetch is ignored.
                if (!status) {
                    return;
                }
                final ArrayList list = new ArrayList();
                list.add((SGDelivery) object);
                if (isAttached) {
                    SGDialogType1 dialog = SGDialogType1.newInstance("Delivery added", event.getName());
                    dialog.mListener = new SGDialogType1.OnDialogInteractionListener() {
                        @Override
                        public void onDialogInteractionListener(int position) {
                            if (position == 0) {
                                startLocationService();
                                Intent intent = new Intent(SGDriverHomeA.this, SGDriverMapPoolActivity.class);
                                intent.putExtra("deliveries", list);
                                startActivity(intent);
                                finish();
                            }
                        }
                    };

                    // "Dialog Type 1" is also the tag that a RemoveDeliveryEvent dismisses, so a
                    // removed delivery closes a pending add prompt.
                    if (getFragmentManager().findFragmentByTag("Dialog Type 1") == null) {
                        dialog.show(getFragmentManager(), "Dialog Type 1");
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing both flags here makes delivery and version callbacks that arrive later do
        // nothing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deliveryReceiver);
        isResumed = false;
        isAttached = false;
    }

    @Override
    public void onInfoDismissed() {
        expandSlots();
    }

    @Subscribe
    public void onEvent(NewDeliveryEvent event) {
        checkForDeliveries();
    }

    /**
     * On success while resumed with a non-empty list, it starts location updates, hands the list
     * and sound flag to the map pool screen, and finishes. An empty list or a failed fetch leaves
     * the driver on this screen.
     */
    public void checkForDeliveries() {
        Log.i(SGDriverHomeA.class.getSimpleName(), "Check for deliveries - thinking");
        DataSource.getInstance().fetchActiveDeliveries(new DataSource.DataCallback() {
            @Override
            public void handleResponse(Boolean status, Object object, String errorMessage) {
                if (status && isResumed) {
                    ArrayList<SGDelivery> deliveries = (ArrayList<SGDelivery>) object;
                    if (deliveries.size() > 0) {
                        startLocationService();
                        Intent intent = new Intent(SGDriverHomeA.this, SGDriverMapPoolActivity.class);
                        intent.putExtra("deliveries", deliveries);
                        intent.putExtra("sound", playSound);

                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Lets a caller run code once permission is granted and a location provider is on.
     */
    interface LocationCallback {
        void onLocationReady();
    }

    public void checkLocationPermission() {
        // Asks only while the driver has an active slot. A null callback means nothing more runs
        // after the provider check.
        if (hasActiveSlot()) {
            requestLocation(null);
        }
    }

    public void showSlotsInfo() {
        slotsInfoFragment.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true while the info panel is visible, whatever the method name says.
     */
    public boolean isSlotsCollapsed() {
        return slotsInfoFragment.getVisibility() == View.VISIBLE;
    }

    public void expandSlots() {
        slotsInfoFragment.setVisibility(View.INVISIBLE);
    }

    /**
     * The callback is stored before asking, because the grant path reaches it through
     * checkGpsEnabled.
     */
    public void requestLocation(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
        checkPermission(PermissionType.LOCATION, true);
    }

    /**
     * Asks the bound instance, if any, for updates and also starts the service. startService
     * throws IllegalStateException when the app may not start services from the background; that
     * is logged and skipped.
     */
    public void startLocationService() {
        if (locationService != null) {
            locationService.requestLocationUpdates();
        }
        try {
            startService(new Intent(this, SGLocationUpdatesService.class));
        } catch (IllegalStateException e) {
            Log.e(SGDriverHomeA.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "Not allowed to start service Intent");
        }
    }

    /**
     * Stops updates on the bound instance, if any, then stops the started service.
     */
    public void stopLocationService() {
        if (locationService != null) {
            locationService.stopLocationUpdates();
        }
        stopService(new Intent(this, SGLocationUpdatesService.class));
    }

    /**
     * Inflates a custom tab view and keeps its ImageView in the icon field whose drawable id
     * matches. Any other id leaves all four fields unchanged.
     */
    public TabLayout.Tab createTabView(int imageResId) {
        View tab = View.inflate(this, R.layout.tab_sender, null);
        ImageView image = (ImageView) tab.findViewById(R.id.tab_sender_icon);

        if (imageResId == R.drawable.history_tab_icon) historyTabIcon = image;
        if (imageResId == R.drawable.profile_tab_icon) profileTabIcon = image;
        if (imageResId == R.drawable.send_package_icon) sendTabIcon = image;
        if (imageResId == R.drawable.this_week_selected) globeTabIcon = image;


        image.setImageResource(imageResId);
        TabLayout.Tab tabTest = tabLayout.newTab();
        tabTest.setCustomView(tab);
        return tabTest;
    }

    @Subscribe
    public void onEvent(RemoveDeliveryEvent event) {
        dismissDialogByTag("Dialog Type 1");
        dismissProgressDialog();
        AppUtils.showInfoDialog(getFragmentManager(), this, event.getName());
    }

    @Subscribe
    public void onEvent(DriverStatusEvent event) {
        if (isFinishing()) {
            return;
        }

        String error = event.getName();
        resetActiveSlot();
        AppUtils.showInfoDialog(getFragmentManager(), this, error);
    }

    private void dismissDialogByTag(String tag) {
        // The cast expects the tagged fragment to be an SGDialogType1, which holds for every
        // dialog this class shows under that tag.
        SGDialogType1 dialog = (SGDialogType1) getFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * On the home page it re-checks deliveries; on any other page it only switches to the home
     * page.
     */
    private BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (viewPager.getCurrentItem() == 1) {
                checkForDeliveries();
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    };

    /**
     * Maps positions 0 to 3 onto the four tab pages. FragmentPagerAdapter calls getItem only when
     * its manager has no fragment for that position, so sendFragment is set only when page 1 is
     * newly created.
     */
    private class DriverPagerAdapter extends FragmentPagerAdapter {

        int pageCount;

        public DriverPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new SGDriverDeliveriesFragment();
                case 1:
                    DriverHomeFragment driverHomeFragment = new DriverHomeFragment();
                    sendFragment = driverHomeFragment;
                    return driverHomeFragment;
                case 2:
                    SGDriverSlotsF slotsF = new SGDriverSlotsF();
                    // The slots page asks the activity to show the info panel, which onBackPressed
                    // or onInfoDismissed hides again.
                    slotsF.setOnInfoRequestListener(new SGDriverSlotsF.OnInfoRequestListener() {
                        @Override
                        public void onInfoRequested() {
                            showSlotsInfo();
                        }
                    });

                    return slotsF;
                case 3:
                    return new DriverProfileFragment();
                default:
                    // The count equals the four tabs, so positions outside 0 to 3 are not
                    // requested.
                    return null;
            }
        }
    }
}
