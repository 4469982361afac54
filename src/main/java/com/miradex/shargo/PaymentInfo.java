/*
 * Holds one payout method, either a PayPal email or a bank account number and owner. It is read
 * from JSON through its SerializedName keys and written through DataManager's paymentMethodDao
 * under id. Driver loads it by id through its session and links it with setPayment, which copies
 * this id into the driver's paymentId.
 */
package com.miradex.shargo;

import com.google.gson.annotations.SerializedName;
import com.miradex.shargo.managers.DataManager;

import java.io.Serializable;

public class PaymentInfo implements Serializable {

    @SerializedName("payPalEmail") private String payPalEmail;
    /**
     * The JSON keys are spelled bancAccount while the fields say bankAccount; a field can be
     * renamed freely, but the key string must keep matching the JSON.
     */
    @SerializedName("bancAccountNumber") private String bankAccountNumber;
    @SerializedName("bancAccountOwner") private String bankAccountOwner;
    /**
     * With no SerializedName, Gson maps this under the key id; a null id leaves a linked driver's
     * paymentId null.
     */
    private Long id;

    public PaymentInfo() {

    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBankAccountOwner() {
        return bankAccountOwner;
    }

    public Long getId() {
        return id;
    }

    public String getPayPalEmail() {
        return payPalEmail;
    }

    /**
     * Sets every field, id included, so a full record can be built in one step without the
     * setters.
     */
    public PaymentInfo(Long id, String payPalEmail, String bankAccountNumber, String bankAccountOwner) {
        this.id = id;
        this.payPalEmail = payPalEmail;
        this.bankAccountNumber = bankAccountNumber;
        this.bankAccountOwner = bankAccountOwner;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountOwner(String bankAccountOwner) {
        this.bankAccountOwner = bankAccountOwner;
    }

    public void setPayPalEmail(String payPalEmail) {
        this.payPalEmail = payPalEmail;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    /**
     * A null argument keeps the current value. The instance is then passed to
     * paymentMethodDao.update even when nothing changed.
     */
    public void updatePaymentDetails(String payPalEmail, String bankAccountNumber, String bankAccountOwner) {
        if(payPalEmail != null) {
            this.setPayPalEmail(payPalEmail);
        }
        if(bankAccountNumber != null) {
            this.setBankAccountNumber(bankAccountNumber);
        }
        if(bankAccountOwner != null) {
            this.setBankAccountOwner(bankAccountOwner);
        }

        DataManager.getInstance().paymentMethodDao.update(this);
    }
}
