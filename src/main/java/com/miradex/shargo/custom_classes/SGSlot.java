/*
 * Data holder for one slot. The six-argument constructor fills id, free count, times, status and
 * city. payable and valid start false and change only through their setters. id and city have no
 * setters, so they keep what the constructor gave them.
 */
package com.miradex.shargo.custom_classes;

import java.util.Calendar;

/**
 * A driver's work slot. The status is one of SLOT_FREE, SLOT_FULL or SLOT_MINE; freeSlots is the
 * number of drivers that can still book it.
 */
public class SGSlot {

    /**
     * status is a String, so compare it with these constants using equals, not ==.
     */
    public static final String SLOT_FREE = "free";
    public static final String SLOT_FULL = "full";
    public static final String SLOT_MINE = "mine";

    private String id;
    /**
     * Integer rather than int, so it may be null, as it is after the no-argument constructor.
     */
    private Integer freeSlots;
    /**
     * Both Calendars are kept by reference, so a caller that changes one later also changes this
     * slot's hours.
     */
    private Calendar startHour;
    private Calendar endHour;
    private String status;
    private String city;
    private boolean payable;
    private boolean valid;

    /**
     * Leaves every reference field null and both booleans false.
     */
    public SGSlot() {
    }

    public SGSlot(String id, Integer freeSlots, Calendar startHour, Calendar endHour, String status, String city) {
        this.id = id;
        this.freeSlots = freeSlots;
        this.startHour = startHour;
        this.endHour = endHour;
        this.status = status;
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public Integer getFreeSlots() {
        return freeSlots;
    }

    public void setFreeSlots(Integer freeSlots) {
        this.freeSlots = freeSlots;
    }

    public Calendar getStartHour() {
        return startHour;
    }

    public void setStartHour(Calendar startHour) {
        this.startHour = startHour;
    }

    public Calendar getEndHour() {
        return endHour;
    }

    public void setEndHour(Calendar endHour) {
        this.endHour = endHour;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCity() {
        return city;
    }

    public boolean isPayable() {
        return payable;
    }

    public void setPayable(boolean payable) {
        this.payable = payable;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
