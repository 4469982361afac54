// Stand-in for Google Maps SDK's Marker: a marker that a GoogleMap stand-in keeps; it can be
// moved and removed from that map.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> map;
    private LatLng position;

    /** Called by the GoogleMap stand-in, which keeps its markers in {@code map}. */
    public Marker(Collection<Marker> map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public void remove() {
        map.remove(this);
    }
}
