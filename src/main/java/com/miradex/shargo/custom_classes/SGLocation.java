/*
 * Serializable location value with coordinates, address text, optional comments and a creation
 * date; the latitude, longitude, address and comments fields carry Gson serialized names. It
 * builds a display string, a JSON object for sending and a LatLng, and compares two locations by
 * exact coordinates.
 */
package com.miradex.shargo.custom_classes;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of a location.
 */
public class SGLocation implements Serializable {

    @SerializedName("address")
    private String address;
    @SerializedName("comments")
    private String comments;
    private Date creationDate;
    @SerializedName("latitude")
    private Double lat;
    @SerializedName("longitude")
    private Double lon;
    private String senderId;

    public SGLocation() { }

    public String addressCompleted() {
        String address = this.address;
        // Null or empty comments leave the address as is; otherwise they are appended, so address
        // "A" with comments "B" becomes "A, B".
        if (comments != null && !this.comments.equals("")) {
            address += ", " + comments;
        }
        return address;
    }

    /**
     * Formats this location as a JSON object.
     */
    public JSONObject formattedData() {
        JSONObject data = new JSONObject();
        try {
            data.put("latitude", this.getLat());
            data.put("longitude", this.getLon());
            data.put("address", this.getAddress());

            if (this.getComments() != null) {
                data.put("comments", this.getComments());
            }
        } catch (JSONException e) {
            // A JSONException, as from a NaN or infinite coordinate, is only printed, and the
            // object is returned with the keys put so far.
            e.printStackTrace();
        }
        return data;
    }

    public String getAddress() {
        return address;
    }

    public String getComments() {
        return comments;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Double getLat() {
        return lat;
    }

    public LatLng getLatLng() {
        // Both coordinates are unboxed, so each must be set or this throws.
        return new LatLng(lat, lon);
    }

    public Double getLon() {
        return lon;
    }

    public String getSenderId() {
        return senderId;
    }

    public Boolean isSameLocation(SGLocation otherLocation) {
        // Compares with Double.equals, so coordinates must match exactly: 40.0 and 40.0000001
        // count as different places; a null coordinate on this location throws, while one on the
        // other location just gives false.
        if (this.getLat().equals(otherLocation.getLat()) && this.getLon().equals(otherLocation.getLon())) {
            return true;
        }

        return false;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public SGLocation(Double lat, Double lon, String comments, String address, Date creationDate) {
        this.lat = lat;
        this.lon = lon;
        this.comments = comments;
        this.address = address;
        // A null date becomes the current time here, while the no-argument constructor leaves
        // creationDate null.
        if (creationDate == null) {
            this.creationDate = new Date();
        }
        else {
            this.creationDate = creationDate;
        }
    }
}
