/*
 * Keeps the driver's list of active deliveries together with one selected delivery, and answers
 * questions about them for map and navigation code. A destination counts as pending when its
 * status is 0, or 3 with no dropoff date. That one test builds the pending list, decides whether
 * the selected delivery is done, and picks the dropoffs the nearest-delivery search considers.
 * Completing or removing the selected delivery takes it out of the list and clears or moves the
 * selection, so callers should re-read getSelectedDelivery afterwards. findNearestDelivery also
 * changes the selected destination on the deliveries it examines.
 */
package com.miradex.shargo.driver.delivery;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.custom_classes.SGCurrentLocation;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGDestination;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Implements Serializable, so both fields and the SGDelivery objects they hold must be
 * serializable for a serialized copy to succeed.
 */
public class SGDriverActiveDeliveries implements Serializable {

    /**
     * Backing list, shared by reference with the list constructor's argument and with callers of
     * getActiveDeliveries, so changes made outside show up here and the other way round.
     */
    private ArrayList<SGDelivery> activeDeliveries;
    /**
     * Null or the delivery a caller picked; setSelectedDelivery does not check that it is in
     * activeDeliveries.
     */
    private SGDelivery selectedDelivery;

    public SGDriverActiveDeliveries() {
        activeDeliveries = new ArrayList<>();
    }

    /**
     * Adopts the given list as it is rather than copying it; a null argument leaves
     * activeDeliveries null, a case that getNewOfferDelivery checks for.
     */
    public SGDriverActiveDeliveries(ArrayList<SGDelivery> activeDeliveriesList) {
        FirebaseCrashlytics.getInstance().log("ShargoDriver: SGDriverActiveDeliveries constructor");
        activeDeliveries = activeDeliveriesList;
    }

    public ArrayList<SGDelivery> getActiveDeliveries() {
        return activeDeliveries;
    }

    /**
     * Returns deepClone() results of the pending destinations in list order, keeping only the
     * first destination seen for each destination id. Example: A(status 0), A(status 3, no dropoff
     * date) and B(status 1) give one clone of the first A.
     */
    public ArrayList<SGDestination> getNotFinishedDestinations(SGDelivery delivery) {
        ArrayList<SGDestination> notFinishedDestinations = new ArrayList<>();
        HashSet<String> destinationsToAvoid = new HashSet<>();
        Log.e("SEARCHIN", "notFinishedDestinations delivery.destinations.size() = " + delivery.destinations.size());
        for (SGDestination d : delivery.destinations) {
            if (d.getStatus() == 0 || (d.getStatus() == 3 && d.getDropoffDate() == null) ) {
                if (!destinationsToAvoid.contains(d.getDestinationId())) {
                    destinationsToAvoid.add(d.getDestinationId());
                    notFinishedDestinations.add(d.deepClone());
                }
            }
        }
        return notFinishedDestinations;
    }

    public SGDelivery getSelectedDelivery() {
        if (selectedDelivery == null) {
            FirebaseCrashlytics.getInstance().log("ShargoDriver: selectedDelivery is null");
        }
        return selectedDelivery;
    }

    /**
     * Drops the current selection from the list first, matched by id, and moves the selection. It
     * then appends the new delivery and selects it.
     */
    public void addAndSelectDelivery(SGDelivery delivery) {
        removeSelectedDelivery();
        activeDeliveries.add(delivery);
        selectedDelivery = delivery;
    }

    /**
     * Appends without any duplicate check and leaves the selection unchanged.
     */
    public void addDeliveries(ArrayList<SGDelivery> deliveriesToAdd) {
        activeDeliveries.addAll(deliveriesToAdd);
    }

    /**
     * delivery is dereferenced for the log message, so a null argument throws before the field is
     * set.
     */
    public void setSelectedDelivery(SGDelivery delivery) {
        FirebaseCrashlytics.getInstance().log("ShargoDriver: setSelectedDelivery(" + delivery.getDeliverId() + ")");
        selectedDelivery = delivery;
    }

    /**
     * Marks the selected destination of the selected delivery with status 1. It then removes the
     * delivery and clears the selection only when no destination is still pending.
     */
    public void completeSelectedDelivery() {
        if (selectedDelivery == null) {
            FirebaseCrashlytics.getInstance().log("Driver DELIVERY FINISHED LOGS: Selected delivery is null and its being finished...");
            return;
        }
        // selectedDestinationId is nulled inside the loop, so at most the first destination with
        // the matching id is updated; later ones compare against null and don't match.
        for (SGDestination destination : selectedDelivery.destinations) {
            if (destination.getDestinationId().equals(selectedDelivery.selectedDestinationId)) {
                destination.setStatus(1);
                selectedDelivery.selectedDestinationId = null;
            }
        }

        // Example: destinations with status 1 and with status 3 plus a dropoff date leave this
        // true, so the delivery leaves the list; a single status-0 destination keeps it.
        Boolean allDestinationsCompleted = true;

        for (SGDestination destination : selectedDelivery.destinations) {
            if (destination.getStatus() == 0 || (destination.getStatus() == 3 && destination.getDropoffDate() == null) ) {
                allDestinationsCompleted = false;
            }
        }

        if (allDestinationsCompleted) {
            FirebaseCrashlytics.getInstance().log("ShargoDriver: delivery " + selectedDelivery.getDeliverId() + " finished");
            activeDeliveries.remove(selectedDelivery);
            selectedDelivery = null;
        }
    }

    /**
     * Removes by List.remove, which uses equals, so the delivery object itself (or one equal to
     * it) must be passed; null is ignored and the selection is not touched.
     */
    public void removeFinishedDelivery(SGDelivery delivery) {
        if (delivery != null) {
            FirebaseCrashlytics.getInstance().log("ShargoDriver: delivery " + delivery.getDeliverId() + " finished");
            activeDeliveries.remove(delivery);
        }
    }

    /**
     * Uses the same completion test as completeSelectedDelivery, but changes no destination status
     * first.
     */
    public void removeCompletedSelectedDelivery() {
        if (selectedDelivery != null) {
            Boolean allDestinationsCompleted = true;

            for (SGDestination destination : selectedDelivery.destinations) {
                if (destination.getStatus() == 0 || (destination.getStatus() == 3 && destination.getDropoffDate() == null) ) {
                    allDestinationsCompleted = false;
                }
            }

            if (allDestinationsCompleted) {
                activeDeliveries.remove(selectedDelivery);
                selectedDelivery = null;
            }
        }
    }

    /**
     * Matches by deliverId rather than by object. It then moves the selection to the first
     * remaining delivery, or to null when the list is empty. Nothing happens when no delivery is
     * selected.
     */
    public void removeSelectedDelivery() {
        if (selectedDelivery != null) {
            for (SGDelivery delivery : getActiveDeliveries()) {
                if (delivery.deliverId.equals(selectedDelivery.deliverId)) {
                    // The break right after the removal stops the for-each from stepping on over a
                    // list it just changed, which would throw ConcurrentModificationException.
                    getActiveDeliveries().remove(delivery);
                    break;
                }
            }

            if (activeDeliveries.size() > 0) {
                selectedDelivery = activeDeliveries.get(0);
            } else {
                selectedDelivery = null;
            }
        }
    }

    /**
     * True only when exactly one delivery is active, it is not a new offer, and it is either
     * picking or has exactly one distinct pending destination. Example: pending destinations with
     * ids X and X count as one stop, because getNotFinishedDestinations drops the repeated id.
     */
    public boolean isOnlyOneStopLeft() {
        if (getActiveDeliveries().size() == 1 && !getActiveDeliveries().get(0).isNewOffer()) {
            if (getActiveDeliveries().get(0).isPicking()
                    || getNotFinishedDestinations(getActiveDeliveries().get(0)).size() == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the first delivery in list order whose isNewOffer is true. It returns null when none
     * is, when the list is null (also recorded as a non-fatal exception), or when a
     * NullPointerException is raised during the scan.
     */
    public SGDelivery getNewOfferDelivery() {
        try {
            if (activeDeliveries != null) {
                for (SGDelivery delivery : activeDeliveries) {
                    if (delivery.isNewOffer()) {
                        FirebaseCrashlytics.getInstance().log("ShargoDriver: hasNewOffer delivery(" + delivery.getDeliverId() + ") isNewOffer");
                        return delivery;
                    }
                }
            } else {
                FirebaseCrashlytics.getInstance().recordException(new Exception("Called hasNewOffer with activeDeliveries being null"));
            }
        } catch (NullPointerException e) {
            return null;
        }
        return null;
    }

    /**
     * Maps a tapped marker back to its delivery by exact coordinate equality. It checks pickups
     * for picking or new-offer deliveries, and dropoffs with status 0 or 3 for delivering ones,
     * with or without a dropoff date. Returns the first match in list order, or null.
     */
    public SGDelivery findDeliveryAtPosition(com.google.android.gms.maps.model.Marker marker) {
        LatLng latLng = marker.getPosition();

        for (SGDelivery delivery : activeDeliveries) {
            if (delivery.isPicking() || delivery.isNewOffer()) {
                LatLng pickupCoordinate = delivery.getMapPosition();
                if (latLng.latitude == pickupCoordinate.latitude && latLng.longitude == pickupCoordinate.longitude) {
                    return delivery;
                }
            } else if (delivery.isDelivering()) {
                for (SGDestination destination : delivery.destinations) {
                    if (destination.getStatus() == 0 || destination.getStatus() == 3) {
                        LatLng dropoffCoordinate = destination.getMapPosition();
                        if (latLng.latitude == dropoffCoordinate.latitude && latLng.longitude == dropoffCoordinate.longitude) {
                            return delivery;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Chooses the delivery whose candidate point is closest to lastLocation in metres: the pickup
     * for picking deliveries, pending dropoffs for delivering ones. Any finite distance beats the
     * Float.MAX_VALUE start, and the strict comparison keeps the earlier candidate on ties.
     * Returns null when no delivery is picking or delivering.
     */
    public SGDelivery findNearestDelivery(SGCurrentLocation lastLocation) {
        SGDelivery nearestDelivery = null;
        float smallestDistance = Float.MAX_VALUE;
        for (SGDelivery delivery : activeDeliveries) {
            if (delivery.isPicking()) {
                float[] distanceToDeliveryPickup = new float[1];
                // distanceBetween writes its result into index 0 of the one-element array.
                Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), delivery.getPickupLocation().getLat(), delivery.getPickupLocation().getLon(), distanceToDeliveryPickup);
                if (distanceToDeliveryPickup[0] < smallestDistance) {
                    smallestDistance = distanceToDeliveryPickup[0];
                    nearestDelivery = delivery;
                }
            } else if (delivery.isDelivering()) {
                if (delivery.getDeliveryType().equals(SGDelivery.TYPE_ROUTING)) {
                    // Routing deliveries only consider their first pending destination
                    for (SGDestination destination : delivery.destinations) {
                        if (destination.getStatus() == 0 || (destination.getStatus() == 3 && destination.getDropoffDate() == null)) {
                            float[] distanceToDeliveryPickup = new float[1];
                            Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), destination.getDropoffLocation().getLat(), destination.getDropoffLocation().getLon(), distanceToDeliveryPickup);
                            if (distanceToDeliveryPickup[0] < smallestDistance) {
                                smallestDistance = distanceToDeliveryPickup[0];
                                // selectDestination runs on every delivery whose dropoff lowers
                                // the running minimum, even if a later delivery turns out nearer,
                                // so one call can change the selected destination of several
                                // deliveries.
                                delivery.selectDestination(destination.getDropoffLocation().getLatLng());
                                Log.d("DELIVERYDISTANCE", "getNearestDeliveryFromLocation update nearestDelivery " + delivery.getDeliverId() + " " + destination.getDestinationId() + " " + distanceToDeliveryPickup[0]);
                                nearestDelivery = delivery;
                            }
                            break;
                        }
                    }
                } else {
                    // Every pending dropoff is checked here. The delivery's selected destination
                    // ends up as the last of its dropoffs that lowered the running minimum.
                    for (SGDestination destination : delivery.destinations) {
                        if (destination.getStatus() == 0 || (destination.getStatus() == 3 && destination.getDropoffDate() == null)) {
                            float[] distanceToDeliveryPickup = new float[1];
                            Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), destination.getDropoffLocation().getLat(), destination.getDropoffLocation().getLon(), distanceToDeliveryPickup);
                            if (distanceToDeliveryPickup[0] < smallestDistance) {
                                smallestDistance = distanceToDeliveryPickup[0];
                                delivery.selectDestination(destination.getDropoffLocation().getLatLng());
                                nearestDelivery = delivery;
                            }
                        }
                    }
                }
            }
        }
        return nearestDelivery;
    }
}
