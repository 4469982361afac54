/*
 * Holds one driver's profile, position and payout link. Fields are read from JSON through their
 * Gson SerializedName keys and stored through DataManager's driverDao. Position changes go through
 * updateLocation, which keeps the stored latitude and longitude unless the new fix is the first
 * one or lies more than 10 meters away; each accepted change is sent as a local broadcast and
 * persisted. The linked PaymentInfo is loaded lazily from the DaoSession given to attachToSession,
 * keyed by paymentId and cached until that key changes. createMarkerOptions turns transport,
 * status and position into a map marker, so those values must be set before it is called.
 */
package com.miradex.shargo;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.annotations.SerializedName;
import com.miradex.shargo.custom_classes.SGCurrentLocation;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.utils.AppUtils;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * Java serialization skips the transient daoSession, so a deserialized copy has no session;
 * because paymentIdCache is not transient, getPayment on that copy still works while the key
 * matches the cache, and throws once it does not.
 */
public class Driver implements Serializable {

    @SerializedName("_id") private String objectId;
    @SerializedName("firstName") private String firstName;
    @SerializedName("lastName") private String lastName;
    @SerializedName("email") private String email;
    @SerializedName("phone") private String phone;
    @SerializedName("authToken") private String authToken;
    @SerializedName("uid") private String uid;
    @SerializedName("imageUrl") private String imageUrl;
    /**
     * createMarkerOptions compares this with 1 to choose the light icon; any other value gives the
     * dark one.
     */
    @SerializedName("status") private Integer status;
    /**
     * Chooses the marker icon family: values 0 to 3 have their own drawables, and any other value
     * falls back to mylocationicon.
     */
    @SerializedName("_transport_") private Integer transport;
    @SerializedName("city") private String city;
    @SerializedName("newTermsVersion") private String newTermsVersion;
    @SerializedName("isActive") private Integer active;

    @SerializedName("ratingAvg") private Float ratingAverage;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * These have no SerializedName, so Gson maps them under their field names; null on either one
     * means no position yet, which hasLocation and getCurrentLocation test.
     */
    private Double latitude, longitude;
    /**
     * Foreign key of the linked PaymentInfo; getPayment compares it with paymentIdCache to decide
     * whether to reload.
     */
    private Long paymentId;

    @SerializedName("integer_id") private Integer integerId;

    /**
     * Gson may fill this from the payment key, but paymentIdCache starts null, so the first
     * getPayment call replaces it with whatever the DAO loads for paymentId.
     */
    @SerializedName("payment") private PaymentInfo payment;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getIntegerId() {
        return integerId;
    }

    public Integer getActive() {
        return active;
    }

    /**
     * Sends the stored position to local receivers registered for this exact action string, then
     * writes the whole entity with driverDao.update, so an accepted location change is saved at
     * once.
     */
    private void broadcastLocationUpdate() {
        Intent intent = new Intent("com.example.backgroundloc.broadcast");
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        LocalBroadcastManager.getInstance(SGAppDelegate.getAppContext()).sendBroadcast(intent);
        DataManager.getInstance().driverDao.update(this);
    }

    /**
     * Returns null instead of a half-filled location when either coordinate is missing, so callers
     * must check.
     */
    public SGCurrentLocation getCurrentLocation() {
        if(latitude == null || longitude == null) {
            return null;
        }
        return new SGCurrentLocation(latitude, longitude);
    }

    public Driver() {

    }

    /**
     * Must run before getPayment whenever the payment key differs from the cached one; passing
     * null detaches the entity again.
     */
    public void attachToSession(DaoSession session) {
        daoSession = session;
        if (session != null) {
            session.getSGDriverDao();
        }
    }

    public String getLastName() {
        return lastName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getNewTermsVersion() {
        return newTermsVersion;
    }

    public Long getPaymentId() {
        return paymentId;
    }

    public String getPhone() {
        return phone;
    }

    public Float getRatingAverage() {
        return ratingAverage;
    }

    /** To-one relationship, resolved on first access. */
    public PaymentInfo getPayment() {
        // The key is read once, so the comparison, the load and the cached value all use the same
        // number even if setPaymentId runs in the meantime.
        Long __key = this.paymentId;
        // Reloads when nothing is cached or the key has changed. With paymentId 5, the first call
        // loads 5 and caches it, later calls return the same object, and after setPaymentId(7) the
        // next call loads 7. A null key with a null cache also takes this branch.
        if (paymentIdCache == null || !paymentIdCache.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PaymentInfo paymentNew = daoSession.getSGPaymentMethodDao().load(__key);
            // Only the paired assignment is locked, so payment and paymentIdCache change together;
            // the load itself runs outside the lock.
            synchronized (this) {
                payment = paymentNew;
                paymentIdCache = __key;
            }
        }
        return payment;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTransport() {
        return transport;
    }

    public String getUid() {
        return uid;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * The key that the current payment value was loaded or set for; it stays null until the first
     * getPayment or setPayment.
     */
    private Long paymentIdCache;

    public boolean hasLocation() {
        return latitude != null && longitude != null;
    }

    /**
     * Leaves city, newTermsVersion, active, integerId and payment null; payment is filled later by
     * getPayment or setPayment.
     */
    public Driver(String objectId, String firstName, String lastName, String email, String phone, String authToken, String imageUrl, Integer status, Integer transport, Double latitude, Double longitude, Float ratingAverage, Long paymentId, String uid) {
        this.objectId = objectId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.authToken = authToken;
        this.imageUrl = imageUrl;
        this.status = status;
        this.transport = transport;
        this.latitude = latitude;
        this.longitude = longitude;
        this.ratingAverage = ratingAverage;
        this.paymentId = paymentId;
        this.uid = uid;
    }

    public void setTransport(Integer transport) {
        this.transport = transport;
    }

    public MarkerOptions createMarkerOptions() {
        int resource;
        // The switch and the == test unbox transport and status, so both must be non-null here,
        // and LatLng needs non-null latitude and longitude.
        switch (transport) {
            case 0:
                // Status 1 picks the light variant: transport 2 with status 1 gives carmapicon,
                // and with status 0 it gives carmapicondark.
                resource = getStatus() == 1 ? R.drawable.bikemapicon : R.drawable.bikemapicondark;
                break;
            case 1:
                resource = getStatus() == 1 ? R.drawable.motomapicon : R.drawable.motomapicondark;
                break;
            case 2:
                resource = getStatus() == 1 ? R.drawable.carmapicon : R.drawable.carmapicondark;
                break;
            case 3:
                resource = getStatus() == 1 ? R.drawable.truckmapicon : R.drawable.truckmapicondark;
                break;
            default:
                // Any transport outside 0 to 3 shows mylocationicon, whatever the status.
                resource = R.drawable.mylocationicon;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(resource));
        markerOptions.position(new LatLng(latitude, longitude));

        return markerOptions;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFullName() {
        // A null part is joined as the text null, so firstName A and lastName null give "A null".
        return (firstName + " " + lastName);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPaymentId(Long paymentId) {
        this.paymentId = paymentId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** The map is shown in its default style. */
    public MapStyleOptions getMapStyle() {
        return new MapStyleOptions("[]");
    }

    public void setRatingAverage(Float ratingAverage) {
        this.ratingAverage = ratingAverage;
    }

    /** To-one relationship; also updates the cached payment key. */
    public void setPayment(PaymentInfo payment) {
        synchronized (this) {
            this.payment = payment;
            // Setting paymentId and paymentIdCache to the new object's id keeps the next
            // getPayment from reloading over it; a null payment clears the key.
            paymentId = payment == null ? null : payment.getId();
            paymentIdCache = paymentId;
        }
    }

    /**
     * location must be non-null. The first fix is always taken; after that, a fix is taken only
     * when it lies more than 10 meters from the stored one.
     */
    public void updateLocation(SGCurrentLocation location) {
        if(latitude == null || longitude == null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            broadcastLocationUpdate();
            return;
        }
        float[] results = new float[1];
        // distanceBetween writes the distance in meters into results[0].
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), results);
        float distanceInMeters = results[0];

        // Distance is measured from the stored point, not the last reported one, so slow drift
        // adds up. Reports 4, 8 and 12 meters from the stored point ignore the first two and
        // accept the third, which then becomes the new reference.
        if(distanceInMeters > 10) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            broadcastLocationUpdate();
        }
    }

    /**
     * A null argument keeps the current value, so no field can be cleared through this method. The
     * instance is passed to driverDao.update and the user event is logged on every call; the payload
     * is built only when tag is non-null.
     */
    public void updateDetails(String objectId, String firstName, String lastName, String email, String phone, String imageUrl, Integer transport, Float ratingAverage, PaymentInfo paymentMethod, Integer status, String tag) {
        if(objectId != null) {
            this.setObjectId(objectId);
        }
        if(ratingAverage != null) {
            this.setRatingAverage(ratingAverage);
        }
        if(firstName != null) {
            this.setFirstName(firstName);
        }
        if(lastName != null) {
            this.setLastName(lastName);
        }
        if(email != null) {
            this.setEmail(email);
        }
        if(phone != null) {
            this.setPhone(phone);
        }
        if(imageUrl != null) {
            this.setImageUrl(imageUrl);
        }
        if(transport != null) {
            this.setTransport(transport);
        }
        if(paymentMethod != null) {
            // setPayment also rewrites paymentId and the cache, so the stored link moves with the
            // new object.
            this.setPayment(paymentMethod);
        }
        if(status != null) {
            this.setStatus(status);
        }

        // This runs after all the setters, so the row receives every change in a single write.
        DataManager.getInstance().driverDao.update(this);

        Log.i(Driver.class.getSimpleName(), "Updating driver instance");

        // The event uses the merged values, so fields left unchanged come from the instance and
        // not from the arguments.
        AppUtils.logUserEvent(this.getObjectId(), this.getEmail(), this.getFullName());
        if(tag != null) {
            AppUtils.buildUserPayload("Driver", tag, this.getEmail());
        }
    }

    public MarkerOptions createMarkerOptions(Boolean online) {
        // online is unboxed, so null throws; true hands the choice to the status-based overload.
        if(online) return this.createMarkerOptions();
        int resource;
        // Offline always uses the dark variant, whatever status holds; transport, latitude and
        // longitude must be non-null, as in the other overload.
        switch (transport) {
            case 0:
                resource = R.drawable.bikemapicondark;
                break;
            case 1:
                resource = R.drawable.motomapicondark;
                break;
            case 2:
                resource = R.drawable.carmapicondark;
                break;
            case 3:
                resource = R.drawable.truckmapicondark;
                break;
            default:
                resource = R.drawable.mylocationicon;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(resource));
        markerOptions.position(new LatLng(latitude, longitude));

        return markerOptions;
    }
}
