/*
 * Runs the driver's home screen: a map with the driver's marker, a button that switches the driver
 * online or offline, and today's and this week's earnings. When offline, a tap first asks the host
 * activity for a location. The activity then calls back onLocationReady, which runs
 * toggleDriverStatus. When online, a tap opens a confirmation dialog instead. On API 23 and later,
 * going online also needs Do Not Disturb to be off. setDriverStatus sends the request, and on
 * success reads the stored driver's status back from DataManager to start or stop the location
 * service and redraw the button and marker. Camera and marker helpers wait for googleMap, which is
 * set in onMapReady, and for mapLoaded, which is set in onMapLoaded.
 */
package com.miradex.shargo.driver;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.R;
import com.miradex.shargo.Driver;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGCurrentLocation;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.custom_classes.alerts.SGDialogType1;
import com.miradex.shargo.custom_classes.alerts.SGDialogType2;
import com.miradex.shargo.data.SGBalance;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.AppApi;

import javax.inject.Inject;

public class DriverHomeFragment extends Fragment implements GoogleMap.OnMapLoadedCallback, SGDriverHomeA.LocationCallback {

    /**
     * Null until onMapReady runs; moveCameraTo and updateDriverMarker check for that before
     * touching the map.
     */
    private GoogleMap googleMap;
    /**
     * Google Maps marker showing the driver on the map.
     **/
    private Marker driverMarker;
    /**
     * Driver status button. When this button is clicked driver goes online or offline.
     **/
    private SGButton statusButton;
    /**
     * Filled from the balance response in onResume with two decimals, so 12.5 shows as 12.50 €(IVA
     * inc), in the default locale's number format.
     */
    private SGTextView todayEarningsText;
    private SGTextView weeklyEarningsText;

    MapView mapView;
    /**
     * Both services are package-visible so DriverHomeInjector can set them; otherwise they are
     * filled by inject(this) in onCreateView.
     */
    @Inject
    AppApi driverService;
    @Inject
    com.miradex.shargo.network.DeliveryApi balanceService;

    /**
     * Non-null while the Do Not Disturb dialog is pending; toggleDriverStatus returns early while
     * it is set, so repeated taps don't build more dialogs, and the dialog's action 0 clears it.
     */
    private SGDialogType1 doNotDisturbDialog;

    private Context context;
    /**
     * Becomes true in onMapLoaded and is never reset; moveCameraTo and updateDriverMarker do
     * nothing while it is false.
     */
    private Boolean mapLoaded = false;

    /**
     * Fallback centre, shown at zoom 5 when the driver has no current location.
     */
    public LatLng defaultLocation = new LatLng(40.414282, -3.703835); // Madrid

    @SuppressLint("InlinedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sgdriver_home, container, false);
        // Injection has to happen before onResume uses balanceService and before a tap reaches
        // setDriverStatus, which uses driverService.
        SGAppDelegate.getAppComponent().inject(this);


        context = getContext();

        SGAppDelegate.getInstance().trackScreen("Driver Home View");

        // Registered here and removed in onDestroy, so transport changes still redraw the marker
        // while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(driverTransportReceiver, new IntentFilter("driverTransportChanged"));

        this.statusButton = v.findViewById(R.id.driver_status_btn);
        this.statusButton.setOnClickListener(new View.OnClickListener() {

            /**
             * Set driver status on the server and go online or offline depending his previous status
             *
             * @param v
             */
            @Override
            public void onClick(View v) {

                // Going online needs a location first: the activity calls back onLocationReady,
                // which then toggles. Going offline toggles straight away.
                if (isOffline()) {
                    SGDriverHomeA driverHomeA = (SGDriverHomeA) getActivity();
                    driverHomeA.requestLocation(DriverHomeFragment.this);
                } else {
                    toggleDriverStatus();
                }


            }
        });

        // To prevent driver null case
        if (DataManager.getInstance().getDriver() == null) {
            // A missing driver is logged, the session is reset and an exception is recorded, but
            // the view is still built afterward.
            FirebaseCrashlytics.getInstance().log("Shargo-Android: DRIVER NULL FROM GREENDAO LOGS - Something happened and now driver is null :S");
            SGAppDelegate.getInstance().resetSession();

            if (DataManager.getInstance().getSender() == null) {
                FirebaseCrashlytics.getInstance().log("Shargo-Android DRIVER NULL FROM GREENDAO LOGS: Sender is null so...");
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception("Something happened and now driver is null"));
        }

        // Start Location Service if Driver is already online
        Driver driver = DataManager.getInstance().getDriver();
        if (driver != null) {
            Integer status = driver.getStatus();
            // Any non-zero status, such as 1 or 2, restarts the location service when the view is
            // recreated.
            if (status != null && status != 0) {
                SGDriverHomeA driverHomeA = (SGDriverHomeA) getActivity();
                driverHomeA.startLocationService();
            }
        }

        // Earnings texts
        this.todayEarningsText = v.findViewById(R.id.driver_home_today_earnings_text_view);
        this.weeklyEarningsText = v.findViewById(R.id.driver_home_weekly_earnings_text_view);

        // Set up the map view
        this.mapView = (MapView) v.findViewById(R.id.driver_mapView);
        // The MapView's lifecycle is forwarded by hand: onCreate and onResume here, then onPause,
        // onResume, onLowMemory and onDestroy from the fragment's own callbacks.
        this.mapView.onCreate(savedInstanceState);
        this.mapView.onResume();

        try {
            // A failure is only printed; the map is still requested below.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();

        }

        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {

                DriverHomeFragment.this.googleMap = googleMap;

                Driver driver = DataManager.getInstance().getDriver();

                // A marker is added here only if the driver already has a location; otherwise
                // moveCameraTo adds one when the first position arrives.
                if (driver != null && driver.hasLocation()) {
                    DriverHomeFragment.this.driverMarker = DriverHomeFragment.this.googleMap.addMarker(driver.createMarkerOptions());
                }


                DriverHomeFragment.this.googleMap.getUiSettings().setMapToolbarEnabled(false);
                DriverHomeFragment.this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);

                // Camera moves wait for onMapLoaded, which sets mapLoaded.
                DriverHomeFragment.this.googleMap.setOnMapLoadedCallback(DriverHomeFragment.this);
            }
        });


        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The transport receiver from onCreateView is removed here; the location receiver was
        // already removed in onPause.
        this.mapView.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(driverTransportReceiver);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mapView.onLowMemory();
    }


    @Override
    public void onMapLoaded() {

        // Set before centring, because moveCameraTo returns early while mapLoaded is false.
        mapLoaded = true;
        // Center Map on user position if we can
        SGCurrentLocation currentLocation = DataManager.getInstance().getDriver().getCurrentLocation();
        // With a stored location the camera goes there at zoom 15.3 through moveCameraTo;
        // otherwise it shows defaultLocation at zoom 5.
        if (currentLocation != null) {
            LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            moveCameraTo(latLng);
        } else {
            moveCameraWithZoom(defaultLocation, 5F);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        this.mapView.onPause();
        // Pairs with the registration in onResume, so location broadcasts move the camera only
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mapView.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver,
                new IntentFilter("com.example.backgroundloc.broadcast"));

        // The balance is fetched on every resume. A response status of 0 resets the button to go
        // online. Errors are ignored, leaving the previous earnings texts.
        balanceService.getBalance(new ApiCallback<SGBalance>() {
            @Override
            public void onSuccess(SGBalance response) {

                if (response.getStatus() == 0) {
                    showOnlineButton();
                }

                todayEarningsText.setText(String.format("%.2f €(IVA inc)", response.getDailyEarnings()));
                weeklyEarningsText.setText(String.format("%.2f €(IVA inc)", response.getWeeklyEarnings()));

            }

            @Override
            public void onError(String errorString) {

            }
        });

        DataManager dataManager = DataManager.getInstance();

        // The button is first set from the locally stored driver; the balance response may switch
        // it to go online afterward.
        if (dataManager.getDriver() != null) {
            if (dataManager.getDriver().getStatus() == 0) {
                this.statusButton.setBackgroundResource(R.drawable.go_online_button);
                this.statusButton.setText(getResources().getString(R.string.go_online));
            } else {
                this.statusButton.setBackgroundResource(R.drawable.go_offline_button);
                this.statusButton.setText(getResources().getString(R.string.go_offline));
            }
        }


    }


    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        // Each time the menu becomes visible, the host activity is asked to check for deliveries.
        if (visible) {
            refreshHome();
        }
    }


    /**
     * Skipped when detached, since the check runs on the activity.
     */
    void refreshHome() {

        // Refresh home checking for available or taken deliveries
        if (getActivity() != null) {
            ((SGDriverHomeA) getActivity()).checkForDeliveries();
        }
    }

    /**
     * Called back by the activity after the button's offline path calls requestLocation.
     */
    @Override
    public void onLocationReady() {
        toggleDriverStatus();
    }

    /**
     * Called from the asynchronous balance callback, which can finish after the fragment has been
     * detached.
     */
    public void showOnlineButton() {

        // Nothing to update if the fragment isn't attached
        if (!isAdded()) {
            return;
        }

        this.statusButton.setBackgroundResource(R.drawable.go_online_button);
        this.statusButton.setText(getResources().getString(R.string.go_online));
    }

    /**
     * Shows a non-cancelable progress dialog stored on the activity so both callbacks can dismiss
     * it, then sends the requested status (0 offline, 1 online). On success the UI follows the
     * driver stored in DataManager, not the response object.
     */
    private void setDriverStatus(final Integer status) {

        final SGDriverHomeA activity = (SGDriverHomeA) getActivity();
        activity.progressDialog = new ProgressDialog(getContext());
        activity.progressDialog.setMessage(getResources().getString(R.string.loading));
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();

        driverService.getDriverById(status, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object response) {

                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }

                Driver driver = DataManager.getInstance().getDriver();
                Integer status = driver.getStatus();
                // While the fragment is hidden nothing here runs, including starting or stopping
                // the location service.
                if (isVisible()) {
                    // Status 0 redraws the marker with createMarkerOptions(false); any other
                    // status uses true.
                    if (status == 0) {
                        activity.stopLocationService();
                        statusButton.setBackgroundResource(R.drawable.go_online_button);
                        statusButton.setText(getResources().getString(R.string.go_online));

                        updateDriverMarker(false);
                    } else {
                        activity.startLocationService();
                        statusButton.setBackgroundResource(R.drawable.go_offline_button);
                        statusButton.setText(getResources().getString(R.string.go_offline));

                        updateDriverMarker(true);
                    }
                }
            }


            @Override
            public void onError(String error) {
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
        });
    }

    /*
     * Move camera to the given location and add the driver marker if it isn't on the map yet.
     */
    private void moveCameraTo(LatLng latLng) {

        // Together these guards turn a position that arrives before the map has loaded, or a null
        // position, into a no-op.
        if (!mapLoaded) {
            return;
        }

        if (googleMap == null) {
            return;
        }

        if (latLng == null) {
            return;
        }

        // Every tracked position uses zoom 15.3, against 5 for the fallback centre.
        Float zoom = 15.3f;
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        googleMap.animateCamera(cu);


        // The marker is created once, from the driver's own marker options, and animated toward
        // latLng; later calls move only the camera and leave the marker where it is.
        if (driverMarker == null) {
            this.driverMarker = googleMap.addMarker(DataManager.getInstance().getDriver().createMarkerOptions());
            animateMarker(this.driverMarker, latLng);
        }
    }

    /**
     * Unlike moveCameraTo, this does not check mapLoaded or googleMap, so callers must already
     * have a loaded map, as onMapLoaded does.
     */
    private void moveCameraWithZoom(LatLng latLng, Float zoom) {

        if (latLng == null) {
            return;
        }

        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        googleMap.animateCamera(cu);
    }

    private boolean isOffline() {
        Driver driver = DataManager.getInstance().getDriver();
        Integer status = driver.getStatus();

        // Status 0 means offline; any other value, including 2, counts as not offline.
        return status == 0;
    }

    private void toggleDriverStatus() {

        if (DataManager.getInstance().getDriver() != null) {
            Driver driver = DataManager.getInstance().getDriver();
            Integer status = driver.getStatus();

            // Status 1 asks for confirmation before going offline, 2 makes the button do nothing,
            // and any other value tries to go online.
            if (status == 1) {

                // Is online, alert to confirm it wants to go offline.
                final SGDialogType2 dialog = SGDialogType2.newInstance(getResources().getString(R.string.go_offline), getResources().getString(R.string.go_offline_description));
                dialog.mListener = new SGDialogType2.OnDialogInteractionListener() {
                    @Override
                    public void onDialogInteractionListener(int action) {

                        // Action 0 cancels and action 1 confirms; other values leave the dialog
                        // open.
                        if (action == 0) {
                            dialog.dismiss();
                        } else if (action == 1) {
                            // Log to Firebase Analytics
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putString("Driver_status", "Driver Go Offline");
                            FirebaseAnalytics.getInstance(getContext()).logEvent("Driver", bundle);

                            setDriverStatus(0);
                        }
                    }
                };

                // Show the dialog if is not already showed.
                android.app.Fragment frag = getActivity().getFragmentManager().findFragmentByTag("Dialog Type 2");
                // The tag lookup stops a second tap from showing another copy while one is on
                // screen.
                if (frag == null) {
                    dialog.show(getActivity().getFragmentManager(), "Dialog Type 2");
                }


            } else if (status == 2) {

                // Nothing to do for status 2
            } else {
                // On API 23 and later, if the app has policy access, Do Not Disturb is switched
                // off automatically; otherwise the driver is sent to the settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Check whether Do Not Disturb is active.
                    int interruptionFilter = notificationManager.getCurrentInterruptionFilter();
                    // The value 1 is INTERRUPTION_FILTER_ALL, meaning Do Not Disturb is off.
                    if (interruptionFilter != 1) {

                        // With policy access we can turn Do Not Disturb off, so we set the status as online
                        if (notificationManager.isNotificationPolicyAccessGranted()) {
                            notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
                            // Log to Firebase Analytics
                            Bundle bundle = new Bundle();
                            bundle.putString("Driver_status", "Driver Go Online");
                            FirebaseAnalytics.getInstance(getContext()).logEvent("Driver", bundle);

                            setDriverStatus(1);
                            // Returning here skips the Do Not Disturb dialog below.
                            return;
                        }

                        // Check if dialog hasn't been created yet and if is not already showed.
                        if (doNotDisturbDialog != null) {
                            return;
                        }
                        // Tapping outside can't cancel it. Action 0 opens the policy access
                        // settings, dismisses the dialog and clears the field so a later tap can
                        // build a new one.
                        doNotDisturbDialog = SGDialogType1.newInstance(getResources().getString(R.string.do_not_disturb), getResources().getString(R.string.do_not_disturb_description));
                        doNotDisturbDialog.setCancelable(false);
                        doNotDisturbDialog.mListener = new SGDialogType1.OnDialogInteractionListener() {
                            @Override
                            public void onDialogInteractionListener(int action) {
                                if (action == 0) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        Intent intent = new Intent(
                                                Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                        startActivity(intent);
                                    }

                                    doNotDisturbDialog.dismiss();
                                    doNotDisturbDialog = null;
                                }
                            }
                        };

                        // Uses the same tag as the go-offline dialog, so while either is on screen
                        // the other is not shown.
                        android.app.Fragment frag = getActivity().getFragmentManager().findFragmentByTag("Dialog Type 2");
                        if (frag == null) {
                            doNotDisturbDialog.show(getActivity().getFragmentManager(), "Dialog Type 2");
                        }
                    } else {

                        // Log to Firebase Analytics
                        Bundle bundle = new Bundle();
                        bundle.putString("Driver_status", "Driver Go Online");
                        FirebaseAnalytics.getInstance(getContext()).logEvent("Driver", bundle);

                        setDriverStatus(1);
                    }
                } else {

                    // Log to Firebase Analytics
                    Bundle bundle = new Bundle();
                    // Below API 23 there is no Do Not Disturb check and the driver goes online
                    // directly.
                    bundle.putString("Driver_status", "Driver Go Online");
                    FirebaseAnalytics.getInstance(getContext()).logEvent("Driver", bundle);

                    setDriverStatus(1);
                }


            }
        } else {
            // Without a stored driver no status change is sent; the tap is only logged.
            FirebaseCrashlytics.getInstance().log("Shargo-Android: Clicked connect button but driver is null");
        }

    }

    /**
     * Clears every map object, not only the marker, then redraws the driver marker if a location
     * is known; onDelivery selects the marker options passed to createMarkerOptions.
     */
    private void updateDriverMarker(Boolean onDelivery) {

        if (!this.mapLoaded) {
            return;
        }

        if (this.googleMap == null) {
            return;
        }

        this.googleMap.clear();

        Driver driver = DataManager.getInstance().getDriver();
        if (driver.hasLocation()) {

            this.driverMarker = this.googleMap.addMarker(driver.createMarkerOptions(onDelivery));
        }
    }

    /**
     * Moves the marker in a straight line in latitude and longitude over 500 ms, posting a frame
     * about every 16 ms on the thread that created the Handler. For example, from (0,0) to
     * (10,20), after 250 ms t is 0.5 and the marker sits at (5,10).
     */
    public void animateMarker(final Marker marker, final LatLng toPosition) {

        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = this.googleMap.getProjection();
        final LatLng startLatLng = proj.fromScreenLocation(proj.toScreenLocation(marker.getPosition()));
        final long duration = 500;
        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {

                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // Frames keep being posted until elapsed time reaches the 500 ms duration.
                if (t < 1.0) {

                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * This broadcast receives the actual location coordinates for update the marker in the map
     **/
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Missing extras default to 0, so such an intent still passes (0,0) to moveCameraTo.
            Double latitude = intent.getDoubleExtra("latitude", 0);

            Double longitude = intent.getDoubleExtra("longitude", 0);

            LatLng latLng = new LatLng(latitude, longitude);
            moveCameraTo(latLng);

        }
    };

    /**
     * This BroadCast receives driver transport changes and redraws the driver marker for his status.
     **/
    private BroadcastReceiver driverTransportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The marker is redrawn from the stored driver's status; nothing in the intent is
            // read.
            Integer status = DataManager.getInstance().getDriver().getStatus();

            if (status == 0) {
                updateDriverMarker(false);
            } else {
                updateDriverMarker(true);
            }
        }
    };

}
