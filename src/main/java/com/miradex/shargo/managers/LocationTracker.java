/*
 * Wraps the fused location client to request balanced-power updates on the main looper and
 * rebroadcasts a location locally as "locationUpdated" only when it is the first fix or lies more
 * than 20 m from the last broadcast one. The constructor starts updates at once if a location
 * permission is already granted; otherwise startLocationUpdates must be called later.
 * getLastLocation returns the last broadcast fix, not the last one received.
 */
package com.miradex.shargo.managers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationTracker implements LocationListener{


    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private static LocationTracker instance;
    private Context context;
    private Location lastLocation;
    private LocationRequest locationRequest;
    /**
     * Only the first call's context is used; later calls return the same tracker whatever context
     * they pass.
     */
    public static LocationTracker getInstance(Context context){
        if (instance == null){
            instance = new LocationTracker(context);
            instance.context = context;

        }

        return instance;
    }

    public LocationTracker(Context pContext){
        context = pContext;

        locationRequest = LocationRequest.create();

        // Updates about every 10 s, and never more often than every 5 s.
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        // Cliente de acceso a la localización
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        startLocationUpdates();
    }

    /** Called again once a location permission is granted; updates are requested once. */
    public void startLocationUpdates(){
        // && binds tighter than ||, so this returns when updates were already requested, or when
        // neither fine nor coarse location permission is granted.
        if (locationCallback != null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;

        }
        locationCallback = new LocationCallback(){
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location location = locationResult.getLastLocation();

                if (location != null) {
                    onLocationChanged(location);
                }
            }

        };
        // Delivered on the main looper, so onLocationChanged and its broadcasts run on the main
        // thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    public void stopLocationUpdates(){
        // The callback is set to null after removal, so a second call does nothing.
        if ((fusedLocationClient != null) && (locationCallback != null)) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            locationCallback = null;
        }

    }

    private void broadcastLocation(){
        Intent intent = new Intent("locationUpdated");

        // Adding extras can be used if we want to pass data
        intent.putExtra("latitude", lastLocation.getLatitude());
        intent.putExtra("longitude", lastLocation.getLongitude());
        // Sends the broadcast
        LocalBroadcastManager.getInstance(SGAppDelegate.getContext()).sendBroadcast(intent);

    }




    @Override
    public void onLocationChanged(Location location) {

        // The first fix is always broadcast.
        if (lastLocation == null){


            lastLocation = location;
            broadcastLocation();
        }
        else{
            float[] distance = new float[1];
            Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), location.getLatitude(), location.getLongitude(), distance);

            // distanceBetween gives metres from the last broadcast fix, not from the last one
            // received: in steps of 15 m along a line, the first step is dropped and the second is
            // broadcast at 30 m, so slow movement still gets through.
            if (distance[0]>20){
                lastLocation = location;
                broadcastLocation();
            }
        }






    }

    public void release(){

    }

    /**
     * The last broadcast fix, or null before the first update.
     */
    public Location getLastLocation() {
        return lastLocation;
    }
}
