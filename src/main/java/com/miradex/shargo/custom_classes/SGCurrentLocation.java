/*
 * Holds a latitude and a longitude set once in the constructor, with no setters. It implements
 * Serializable so it can be written with Java serialization.
 */
package com.miradex.shargo.custom_classes;

import java.io.Serializable;

/**
 * A position reported for a driver, in degrees.
 */
public class SGCurrentLocation implements Serializable {

    private double latitude;
    private double longitude;

    public SGCurrentLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
