/*
 * Data holder for a saved card, filled by Gson from JSON or through its setters. Each field's
 * SerializedName gives its JSON key.
 */
package com.miradex.shargo.custom_classes;

import com.google.gson.annotations.SerializedName;

/**
 * A credit card saved for the sender, as the payment service lists it.
 */
public class SGCard {

    @SerializedName("cardType") private String cardType;
    /**
     * The JSON key is "default", a Java keyword, so the field has to take another name.
     */
    @SerializedName("default") private boolean isDefault;
    @SerializedName("last4") private String last4;
    @SerializedName("token") private String token;
    @SerializedName("imageUrl") private String imageUrl;

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
