/*
 * Holds a sender account's profile, filled from JSON through Gson's SerializedName keys and marked
 * Serializable. A city code drives two map helpers: getCityBounds and getCityCenter switch on the
 * same codes and fall back to a shared default for anything else, including the "SPAIN" value that
 * the ten-argument constructor puts in place of a missing city. updateProfile is the one method
 * with effects beyond its own fields. It merges the non-null arguments, saves the object through
 * DataManager's sender DAO, and then hands the merged identity to AppUtils for event logging and
 * payload building.
 */
package com.miradex.shargo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;
import com.miradex.shargo.data.SGPopup;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.utils.AppUtils;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class SGSender implements Serializable {

    /**
     * The JSON key is "_id", so the Java name and the server key differ, and only this annotation
     * value ties them together.
     */
    @SerializedName("_id")
    private String userId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("facebookId")
    private String facebookId;

    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Has its own setter but is not an updateProfile argument, so a profile update never replaces
     * the token.
     */
    @SerializedName("authToken")
    private String authToken;

    @SerializedName("city")
    private String city;

    @SerializedName("referralUrl")
    private String referralUrl;

    @SerializedName("popup")
    private SGPopup popup;

    @SerializedName("newTermsVersion")
    private String newTermsVersion;

    /**
     * cif, socialDenomination and fiscalAddress have no getter or setter in this class; toString
     * is the only method here that reads them, and no method here writes them.
     */
    @SerializedName("cif")
    private String cif;

    @SerializedName("socialDenomination")
    private String socialDenomination;

    @SerializedName("fiscalAddress")
    private String fiscalAddress;

    /**
     * Leaves every field null, including city, so both map helpers take their default branch until
     * a city is set; Gson can build instances through this constructor.
     */
    public SGSender() {
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNewTermsVersion() {
        return newTermsVersion;
    }

    public String getPhone() {
        return phone;
    }

    public SGPopup getPopup() {
        return popup;
    }

    public String getReferralUrl() {
        return referralUrl;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * A null city gets the wide default box. Only the ten-argument constructor replaces a
     * null city. The no-argument constructor and setCity(null) leave it null. Any code other than
     * "BCN" or "MAD" gets the wide default box.
     */
    public LatLngBounds getCityBounds() {
        // A switch on a null String throws NullPointerException, so null is first mapped to a
        // string that no case matches.
        switch (this.city == null ? "" : this.city) {
            case "BCN":
                return new LatLngBounds(
                        new LatLng(41.350026, 2.085195), new LatLng(41.474390, 2.286039));
            case "MAD":
                return new LatLngBounds(
                        new LatLng(40.204123, -4.104797), new LatLng(40.630702, -3.423645));
            default:
                return new LatLngBounds(
                        new LatLng(37.739068, -6.966290), new LatLng(42.393903, 3.031268));
        }
    }

    @Override
    public String toString() {
        // The phone field is printed under the label phoneNumber, not under its JSON key phone.
        return "SGSender{" +
                "userId='" + userId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", phoneNumber='" + phone + '\'' +
                ", facebookId='" + facebookId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", authToken='" + authToken + '\'' +
                ", city='" + city + '\'' +
                ", referralUrl='" + referralUrl + '\'' +
                ", popup=" + popup +
                ", newTermsVersion='" + newTermsVersion + '\'' +
                ", cif='" + cif + '\'' +
                ", socialDenomination='" + socialDenomination + '\'' +
                ", fiscalAddress='" + fiscalAddress + '\'' +
                '}';
    }

    public SGSender(String userId, String firstName, String lastName, String email,
                    String phoneNumber, String facebookId, String imageUrl,
                    String authToken, String city, String referralUrl) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phoneNumber;
        this.facebookId = facebookId;
        this.imageUrl = imageUrl;
        this.authToken = authToken;
        // Both null and the empty string become "SPAIN", which matches neither case in
        // getCityBounds or getCityCenter, so such a sender gets the default box and center.
        // setCity and updateProfile do not apply this substitution, so an empty city passed
        // through them stays empty.
        this.city = (city == null || city.equals("")) ? "SPAIN" : city;
        this.referralUrl = referralUrl;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public LatLng getCityCenter() {
        // Uses the same null guard and the same codes as getCityBounds. Keep the two switches in
        // step when adding a code, or a city would get its own center but the default bounds.
        switch (this.city == null ? "" : this.city) {
            case "BCN":
                return new LatLng(41.393014, 2.175536);
            case "MAD":
                return new LatLng(40.457726, -3.677142);
            default:
                return new LatLng(40.414282, -3.703835);
        }
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        // String concatenation turns a null part into the text null, so a first name "A" with no
        // last name yields "A null".
        return firstName + " " + lastName;
    }

    public void setReferralUrl(String referralUrl) {
        this.referralUrl = referralUrl;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Each argument is applied only when it is non-null, so passing null keeps the current value
     * while an empty string overwrites it. authToken, popup and the other fields not listed here
     * are left untouched.
     */
    public void updateProfile(String userId,
                              String firstName,
                              String lastName,
                              String email,
                              String phoneNumber,
                              String facebookId,
                              String imageUrl,
                              String city,
                              String referralUrl) {

        if (userId != null) {
            this.setUserId(userId);
        }

        if (firstName != null) {
            this.setFirstName(firstName);
        }

        if (lastName != null) {
            this.setLastName(lastName);
        }

        if (email != null) {
            this.setEmail(email);
        }

        if (phoneNumber != null) {
            this.setPhone(phoneNumber);
        }

        if (facebookId != null) {
            this.setFacebookId(facebookId);
        }

        if (imageUrl != null) {
            this.setImageUrl(imageUrl);
        }

        if (city != null) {
            this.setCity(city);
        }

        if (referralUrl != null) {
            this.setReferralUrl(referralUrl);
        }

        // Persisting happens after the whole merge, so the saved record carries every new value.
        // The logging calls below read the merged getters rather than the raw arguments, so they
        // see old values for any field passed as null.
        DataManager.getInstance().senderDao.update(this);

        AppUtils.logUserEvent(this.getUserId(), this.getEmail(), this.getFullName());
        AppUtils.buildUserPayload("Sender", this.getCity(), this.getEmail());
    }
}
