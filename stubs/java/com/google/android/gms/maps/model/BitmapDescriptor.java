// Stand-in for Google Maps SDK's BitmapDescriptor: a marker icon handle. Nothing is drawn here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
