// Stand-in for Google Maps SDK's Polyline: a line that a GoogleMap stand-in keeps; it gives back
// its points and can be removed from that map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> map;
    private final List<LatLng> points;

    /** Called by the GoogleMap stand-in, which keeps its polylines in {@code map}. */
    public Polyline(Collection<Polyline> map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        map.remove(this);
    }
}
