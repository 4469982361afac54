/*
 * Serializable promotion record holding the discount values, date range and remaining uses for one
 * promotion code. The constructor stores every argument and builds a localized description from
 * the type code using app-wide resources; the getters and setters then read and change the fields
 * directly. A setter does not rebuild the description, and validity starts true until setValid
 * changes it.
 */
package com.miradex.shargo.custom_classes;

import com.miradex.shargo.R;
import com.miradex.shargo.managers.SGAppDelegate;

import java.io.Serializable;
import java.util.Date;

public class SGPromotion implements Serializable {

    private Float amount;
    private Float percentage;
    private Float maxDiscount;
    private String identifier;
    private String promoDescription;
    private Integer promoType;
    private Date startDate;
    private Date endDate;
    private Integer timesLeft;
    /**
     * Starts true for every new instance; only setValid changes it.
     */
    private boolean valid = true;

    public SGPromotion(String identifier, Integer promoType, Float percentage, Float amount,
                       Date startDate, Date endDate, Integer timesLeft, Float maxDiscount) {
        this.identifier = identifier;
        this.promoType = promoType;
        this.percentage = percentage;
        this.amount = amount;
        this.startDate = startDate;
        this.endDate = endDate;
        this.timesLeft = timesLeft;
        this.maxDiscount = maxDiscount;

        // promoType is unboxed for each comparison, so a null type throws NullPointerException
        // here.
        if (promoType == 1) {
            // A null amount prints as the text "null", since string concatenation of a null Float
            // gives that word.
            promoDescription = amount + " " + SGAppDelegate.getAppContext().getResources().getString(R.string.discount_amount);
        }
        else if (promoType == 2) {
            // Treats percentage as a fraction: 0.2 gives "20.0" followed by the label.
            promoDescription = percentage*100 + " " + SGAppDelegate.getAppContext().getResources().getString(R.string.discount_percentage);
        }
        else if (promoType == 3) {
            // For type 3 only maxDiscount is shown, as the cap in parentheses.
            promoDescription = SGAppDelegate.getAppContext().getResources().getString(R.string.free_delivery) + " (max " + maxDiscount + " €)";
        }
        else if (promoType == 4) {
            promoDescription = SGAppDelegate.getAppContext().getResources().getString(R.string.fix_price) + " " + amount + "€";
        }
        else if (promoType == 6) {
            // Types 6 and 7 show only a resource string, with none of the numeric fields.
            promoDescription = SGAppDelegate.getAppContext().getResources().getString(R.string.fix_price_transport);
        }
        else if (promoType == 7) {
            promoDescription = SGAppDelegate.getAppContext().getResources().getString(R.string.invitations);
        }
        else {
            // Type 5, any other code not listed above, and every type not matched get an empty
            // description, not null.
            promoDescription = "";
        }
    }

    public Float getAmount() { return amount; }

    public Date getEndDate() { return endDate; }

    public String getIdentifier() { return identifier; }

    public Float getMaxDiscount() { return maxDiscount; }

    public Float getPercentage() { return percentage; }

    public String getPromoDescription() { return promoDescription; }

    public Integer getPromoType() { return promoType; }

    public Date getStartDate() { return startDate; } ;

    public Integer getTimesLeft() { return timesLeft; }

    public boolean isValid() { return valid; }

    public void setAmount(Float amount) { this.amount = amount; }

    public void setEndDate(Date endDate) { this.endDate = endDate; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public void setMaxDiscount(Float maxDiscount) { this.maxDiscount = maxDiscount; }

    public void setPercentage(Float percentage) { this.percentage = percentage; }

    /**
     * Setting the type or amounts later leaves the description as built in the constructor; this
     * setter is the only way to change it.
     */
    public void setPromoDescription(String promoDescription) { this.promoDescription = promoDescription; }

    public void setPromoType(Integer promoType) { this.promoType = promoType; }

    public void setStartDate(Date startDate) { this.startDate = startDate; }

    public void setTimesLeft(Integer timesLeft) { this.timesLeft = timesLeft; }

    public void setValid(boolean valid) { this.valid = valid; }

}
