/*
 * Immutable pair of a driver's transport code and position; the constructor wraps the raw latitude
 * and longitude in a LatLng once, and the getters return the stored values.
 */
package com.miradex.shargo.custom_classes;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Minimal driver info: transport type and coordinates.
 * */

public class SGDriverThin implements Serializable {

    private Integer transport;
    private LatLng coordinates;

    public SGDriverThin(Integer transport, double lat, double lng)
    {
        this.transport = transport;
        this.coordinates = new LatLng(lat,lng);
    }

    public LatLng getCoordinates()
    {
        return this.coordinates;
    }

    public Integer getTransport()
    {
        return this.transport;
    }

}
