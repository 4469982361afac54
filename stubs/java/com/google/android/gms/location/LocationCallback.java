// Stand-in for Play services' LocationCallback: receives the locations of the fused client stand-in.
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
