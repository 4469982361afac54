// Stand-in for Google Maps SDK's OnMapReadyCallback: told when a map stand-in's GoogleMap is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
