/*
 * Shows a map for the sender's home screen, centred on the device's last location or the sender's
 * city, with markers for nearby drivers. Markers are refreshed by polling while the fragment is
 * resumed. onCreateView injects service, chooses the fallback center and city, starts the MapView
 * and registers a local receiver for locationUpdated broadcasts that recentre the camera.
 * mapLoaded, set only in onMapLoaded, gates both marker drawing and broadcast-driven camera moves,
 * so nothing is drawn until the map has loaded with location permission. onResume starts a Handler
 * poll that runs first after 5 seconds and then every 15 seconds. onPause cancels the poll and
 * unregisters the receiver.
 */
package com.miradex.shargo.sender;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.miradex.shargo.R;
import com.miradex.shargo.SGSender;
import com.miradex.shargo.custom_classes.SGDriverThin;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.LocationTracker;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.DeliveryDataSource;
import com.miradex.shargo.sender.newpackage.SGNewPackageA;
import com.miradex.shargo.utils.AppUtils;

import java.util.ArrayList;

import javax.inject.Inject;

public class SenderHomeFragment extends Fragment implements GoogleMap.OnMapLoadedCallback {
    // google maps
    MapView mapView;
    /** Sets the map up; the home runs it again once the location permission is granted. */
    OnMapReadyCallback mapReady;
    /**
     * Set in onMapReady and null before it. The camera helpers use it without a check, which holds
     * because their callers first require mapLoaded.
     */
    private GoogleMap map;
    private boolean mapLoaded = false;
    /**
     * Camera target used when there is no last known location. It comes from the sender, or from
     * fixed default coordinates when no sender exists.
     */
    private LatLng center;
    private String city;

    /**
     * Tracks registration of locationReceiver, so the first onResume after onCreateView does not
     * register it a second time.
     */
    private boolean receiverRegistered;
    /**
     * Handler bound to the thread that constructs the fragment. The poll runnable runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable;

    @Inject
    DeliveryDataSource service;

    public SenderHomeFragment() {
    }

    private void startPolling() {

        // Each call creates a new runnable that reposts itself after every run, so the loop
        // continues until stopPolling removes it.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {

                loadNearbyDrivers();

                // Refresh again every 15 seconds
                handler.postDelayed(this, 15000);
            }
        };

        // First refresh after 5 seconds
        handler.postDelayed(refreshRunnable, 5000);
    }

    private void stopPolling() {
        // Removing the pending post breaks the self-reposting loop.
        handler.removeCallbacks(refreshRunnable);
    }

    private void loadNearbyDrivers() {

        Location location = LocationTracker.getInstance(getContext()).getLastLocation();

        // With no last known location this poll does nothing, and the next poll tries again.
        if (location != null) {

            service.loadNearbyDrivers(location, new ApiCallback<ArrayList<SGDriverThin>>() {
                @Override
                public void onSuccess(ArrayList<SGDriverThin> objectResponse) {

                    // Responses that arrive before the map has loaded are dropped.
                    if (mapLoaded) {

                        // Clearing first means each poll replaces the previous markers. An empty
                        // or null list leaves the map without markers.
                        map.clear();

                        if (objectResponse != null && objectResponse.size() > 0) {

                            for (SGDriverThin driver : objectResponse) {
                                LatLng driverLocation = new LatLng(driver.getCoordinates().latitude, driver.getCoordinates().longitude);

                                int vehicleIconImageId = AppUtils.getVehicleMapIcon(driver.getTransport());
                                MarkerOptions marker = new MarkerOptions();
                                marker.icon(BitmapDescriptorFactory.fromResource(vehicleIconImageId));
                                // Anchors the icon at its bottom centre, so the bottom edge of the
                                // icon sits on the driver's coordinate.
                                marker.anchor(0.5f, 1.0f);
                                marker.position(driverLocation);
                                map.addMarker(marker);
                            }
                        }
                    }
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Get extra data included in the Intent
            Double latitude = intent.getDoubleExtra("latitude", 0.0);
            Double longitude = intent.getDoubleExtra("longitude", 0.0);

            // Missing extras read as 0.0, so a broadcast counts as a location only if both
            // coordinates are non-zero and the map has loaded.
            if (mapLoaded && latitude != 0.0 && longitude != 0.0) {
                LatLng location = new LatLng(latitude, longitude);
                moveCamera(location);
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sgsender_home, container, false);

        //DI
        SGAppDelegate.createAppComponent().inject(this);
        SGAppDelegate.getInstance().trackScreen("Sender Home");

        Button sendNewPackageButton = view.findViewById(R.id.sendNewPackageButton);
        sendNewPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendPackageIntent = new Intent(getActivity(), SGNewPackageA.class);
                startActivity(sendPackageIntent);
            }
        });

        // With a sender, the sender's city center and city pick the fallback view. Otherwise the
        // city is SPAIN with fixed coordinates, which gets the default zoom of 5 in onMapLoaded.
        SGSender sender = DataManager.getInstance().getSender();
        if (sender != null) {
            this.center = sender.getCityCenter();
            this.city = sender.getCity();
        }
        else {
            this.city = "SPAIN";
            this.center = new LatLng(40.414282, -3.703835);
        }

        mapView = view.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        // The MapView is resumed here at creation and again in every onResume.
        mapView.onResume();

        try {

            // Any failure here is only printed, and setup continues.
            MapsInitializer.initialize(getActivity().getApplicationContext());

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        final Context context = this.getContext();
        // The GoogleMap arrives asynchronously, and map stays null until this callback runs.
        mapView.getMapAsync(mapReady = new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                map = googleMap;

                // Without fine or coarse location permission the map is left unconfigured and
                // onMapLoaded is not registered, so mapLoaded stays false until a grant.
                if ( ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
                    return;
                }

                // Shows the device location on the map but hides the built-in location button and
                // map toolbar.
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setMapToolbarEnabled(false);
                // Registered only after permission passes, so onMapLoaded and everything gated on
                // mapLoaded depend on that check.
                map.setOnMapLoadedCallback(com.miradex.shargo.sender.SenderHomeFragment.this);
            }
        });

        // Registered once here. onResume registers again only after onPause has cleared the flag.
        this.receiverRegistered = true;
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver, new IntentFilter("locationUpdated"));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapLoaded() {

        // Enables marker drawing and broadcast-driven camera moves from now on.
        mapLoaded = true;

        Location location = LocationTracker.getInstance(getContext()).getLastLocation();

        if (location != null) {

            // A last known location wins over the city center and uses the fixed zoom in
            // moveCamera.
            LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            moveCamera(currentLocation);
        }
        else if (center != null) {

            Float zoomLevel = 5F;

            // A null city becomes an empty string and falls to the default zoom of 5. For example,
            // city MAD with no last location moves to the center at zoom 11.3, and BCN uses 12.5.
            switch(city == null ? "" : city) {
                case "BCN":
                    zoomLevel = 12.5f;
                    break;

                case "MAD":
                    zoomLevel = 11.3f;
                    break;

                default:
                    break;
            }

            moveCameraWithZoom(center, zoomLevel);
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        mapView.onPause();

        // Clearing the flag makes the next onResume register the receiver again.
        this.receiverRegistered = false;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);

        // The poll stops together with the receiver, so no driver requests run while paused.
        stopPolling();
    }

    @Override
    public void onResume() {

        super.onResume();
        mapView.onResume();

        if (this.receiverRegistered == false) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver, new IntentFilter("locationUpdated"));
            this.receiverRegistered = true;
        }

        SGAppDelegate.getInstance().trackScreen("Sender Home View");

        // Each resume restarts polling, with the first refresh again delayed by 5 seconds.
        startPolling();
    }

    private void moveCamera(LatLng location) {

        if (location != null) {

            // Fixed zoom shared by the last-location view and broadcast updates.
            float zoomLevelForHome = 15.3f;

            CameraUpdate newLocation = CameraUpdateFactory.newLatLngZoom(location, zoomLevelForHome);
            map.animateCamera(newLocation);
        }
    }

    private void moveCameraWithZoom(LatLng location, Float zoom) {

        if (location != null) {

            // Same as moveCamera, but with a zoom supplied by the caller. onMapLoaded passes a
            // zoom based on the city.
            CameraUpdate newLocation = CameraUpdateFactory.newLatLngZoom(location, zoom);
            map.animateCamera(newLocation);
        }
    }
}
