// Stand-in for Google Maps SDK's MapStyleOptions: a JSON map style. Nothing is drawn.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {

    public MapStyleOptions(String json) {
    }
}
