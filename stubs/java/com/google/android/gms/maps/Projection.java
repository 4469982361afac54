// Stand-in for Google Maps SDK's Projection: a flat projection centred on the camera target, at
// 256 pixels per 360 degrees times 2^zoom (there is no viewport).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public Point toScreenLocation(LatLng location) {
        double pixelsPerDegree = pixelsPerDegree();
        return new Point((int) Math.round((location.longitude - camera.target.longitude) * pixelsPerDegree),
                (int) Math.round((camera.target.latitude - location.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        double pixelsPerDegree = pixelsPerDegree();
        return new LatLng(camera.target.latitude - point.y / pixelsPerDegree,
                camera.target.longitude + point.x / pixelsPerDegree);
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, camera.zoom) / 360;
    }
}
