/*
 * Holds one page of the user's deliveries: three lists, the total page count and this page's
 * number, all set together in the constructor. The getters return the stored lists themselves, so
 * a caller's changes to them show here too.
 */
package com.miradex.shargo.custom_classes;

import java.util.ArrayList;

/**
 * One page of the user's deliveries: the active and scheduled ones and a page of the history.
 */
public class SGUserDeliveries {

    private ArrayList<SGDelivery> activeDeliveries;
    private ArrayList<SGDelivery> scheduledDeliveries;
    private ArrayList<SGDelivery> historyDeliveries;
    /**
     * Both counts are Integer and may be null. getCurrentPage returns pageNumber under a different
     * name.
     */
    private Integer totalPages;
    private Integer pageNumber;

    public SGUserDeliveries(ArrayList<SGDelivery> activeDeliveries, ArrayList<SGDelivery> scheduledDeliveries,
                            ArrayList<SGDelivery> historyDeliveries, Integer totalPages, Integer pageNumber) {
        this.activeDeliveries = activeDeliveries;
        this.scheduledDeliveries = scheduledDeliveries;
        this.historyDeliveries = historyDeliveries;
        this.totalPages = totalPages;
        this.pageNumber = pageNumber;
    }

    public ArrayList<SGDelivery> getActiveDeliveries() {
        return activeDeliveries;
    }

    public ArrayList<SGDelivery> getScheduledDeliveries() {
        return scheduledDeliveries;
    }

    public ArrayList<SGDelivery> getHistoryDeliveries() {
        return historyDeliveries;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public Integer getCurrentPage() {
        return pageNumber;
    }

    /** True when none of the three lists holds a delivery. */
    public boolean isEmpty() {
        // Each list must be non-null, or this throws NullPointerException. A page with active
        // deliveries but an empty history is not empty.
        return activeDeliveries.isEmpty() && scheduledDeliveries.isEmpty() && historyDeliveries.isEmpty();
    }
}
