/*
 * Holds one delivery order: pickup point, destinations, prices, driver, sender and a status
 * string, and turns them into the addresses, labels and map markers the screens show. The status
 * string drives most of it: isPicking (assigned), isNewOffer (reading_delivery) and isDelivering
 * (in_route) decide whether the pickup point or the selected destination is used.
 * getSelectedDestination resolves selectedDestinationId against the list and falls back to the
 * first entry, so the destination helpers need a non-empty list. Order dates arrive as ISO text
 * and are parsed once in the constructor. Every status test calls equals on status, so status must
 * be set before any of them runs.
 */
package com.miradex.shargo.custom_classes;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.Driver;
import com.miradex.shargo.R;
import com.miradex.shargo.SGSender;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.utils.AppUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;

/**
 * Delivery Class used for transporting the information of a Delivery object
 *
 */
@SuppressWarnings("serial")
public class SGDelivery implements Serializable {

    /**
     * Marks a multi-stop routed delivery; fakeDelivery sets it through setDeliveryType, while the
     * constructor always starts with TYPE_DEFAULT.
     */
    public static String TYPE_ROUTING = "route";
    public static String TYPE_DEFAULT = "default";

    /**
     * Server id of the delivery; formattedId shows only its last six characters.
     */
    public String deliverId;
    /**
     * Raw status string such as created, assigned, in_route or delivered; it must be non-null,
     * because every is... and can... method calls equals on it.
     */
    public String status;
    public Date orderDate;
    /**
     * Either TYPE_DEFAULT or TYPE_ROUTING; the constructor sets TYPE_DEFAULT and only
     * setDeliveryType changes it.
     */
    private String deliveryType;
    public SGSender sender;
    private Boolean shouldBeRated;
    public Driver driver;
    public Float rating;
    public Double driverPrice;
    /**
     * Transport code: 0 bike, 1 motorbike, 2 car, 3 truck, as mapped by deliveryTransport.
     */
    public Integer transport;
    public SGLocation pickupLocation;
    /**
     * Stops of the delivery; several lookups fall back to get(0), so this is expected to be
     * non-null and non-empty.
     */
    public ArrayList<SGDestination> destinations;
    /**
     * Id of the destination the driver is heading to; when it is null or matches nothing, lookups
     * use the first destination.
     */
    public String selectedDestinationId;
    private Double senderPrice;
    private Double remainingTime;
    private SGPromotion promotion;
    private String clientId;
    private Number statusChanged;
    public Integer totalNumPackages;
    private String qrCode;
    private Double totalPrice;
    public SGCurrentLocation driverLocation;
    /**
     * Separate from shouldBeRated: this primitive flag defaults to false and is only changed
     * through setRated.
     */
    private boolean rated;

    /**
     * Stores the given values, reports duplicate destination ids, then parses orderDate; clientId,
     * sender, driver, qrCode and selectedDestinationId are left for setters. destinations must be
     * non-null, because checkRepeatedDestinations iterates it.
     */
    public SGDelivery(SGLocation pickupLocation, ArrayList<SGDestination> destinations, Integer transport, Double totalPrice, Double driverPrice, Double senderPrice, SGPromotion promotion, String status, String orderDate, String deliverId, Double remainingTime, Integer totalNumPackages) {


        this.pickupLocation = pickupLocation;
        this.destinations = destinations;
        this.transport = transport;

        this.totalPrice = totalPrice;
        this.driverPrice = driverPrice;
        this.senderPrice = senderPrice;
        this.promotion = promotion;
        this.totalNumPackages = totalNumPackages;

        this.status = status;
        this.remainingTime = remainingTime;
        this.deliverId = deliverId;

        // Duplicates are only reported here; the list is kept exactly as passed in.
        checkRepeatedDestinations();

        if (orderDate != null) {


            // The pattern expects text like 2016-03-29T19:30:58.086Z; the Z letter gets the
            // time-zone field, which SimpleDateFormat parses as a zone offset or GMT form, not as
            // a literal letter.
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            // Rewrites the trailing Z as GMT+00:00 so the zone field can read it as UTC; every Z
            // in the string is replaced, which is harmless because the only other letter, T, is
            // quoted in the pattern.
            orderDate = orderDate.replace("Z", "GMT+00:00");
            try {
                this.orderDate = parser.parse(orderDate);
            } catch (ParseException e) {
                // On a parse failure the stack trace is printed and orderDate stays null;
                // construction still completes.
                e.printStackTrace();
            }
        }
        // Every new delivery starts as a plain delivery; callers switch to TYPE_ROUTING afterwards
        // if needed.
        deliveryType = TYPE_DEFAULT;
    }

    /**
     * Walks the destinations once with a set of ids already seen; the first repeat of any id is
     * logged to Crashlytics with the id and a non-fatal exception is recorded, and the loop keeps
     * going so each further repeat is reported too.
     */
    private void checkRepeatedDestinations() {
        HashSet<String> destinationSet = new HashSet<>();

        for (SGDestination destination : destinations) {

            if (!destinationSet.contains(destination.getDestinationId())) {
                destinationSet.add(destination.getDestinationId());
            } else {

                FirebaseCrashlytics.getInstance().log("REPEATED DESTINATIONS " + destination.getDestinationId());
                FirebaseCrashlytics.getInstance().recordException(new Exception("Repeated destinations detected"));
            }

        }

    }

    /**
     * Colour for the minutes-since-order label on the map marker. While picking up, under 15
     * minutes is green, 15 to 29 orange; otherwise under 30 is green, 30 to 44 orange; anything
     * later is hard red. Example: 20 minutes gives orange while picking, but green when the
     * delivery is in any other status.
     */
    private int colorForTimeSpent(Context context, int timeSpent) {


        if (this.isPicking()) {
            if (timeSpent < 15) {
                return ContextCompat.getColor(context, R.color.shargo_green_color);
            } else if (timeSpent < 30) {
                return ContextCompat.getColor(context, R.color.shargo_orange_color);
            }
        } else {
            if (timeSpent < 30) {
                return ContextCompat.getColor(context, R.color.shargo_green_color);
            } else if (timeSpent < 45) {
                return ContextCompat.getColor(context, R.color.shargo_orange_color);
            }
        }


        return ContextCompat.getColor(context, R.color.shargo_hard_red_color);

    }

    /**
     * Renders an inflated, unattached view into an ARGB_8888 bitmap of its measured size so it can
     * be used as a map icon. The context is cast to Activity to read the display metrics, so
     * passing an application context throws ClassCastException.
     */
    private static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // A detached view has no layout params; WRAP_CONTENT lets it measure to its content before
        // the bitmap size is read.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // The view has to be laid out before draw, or its children have no positions and the
        // bitmap comes out empty.
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }


    /**
     * Builds sample data: three destinations (two pending, one in status 3), status assigned and
     * routing type, with a random id from 0 to 999 so repeated calls rarely clash. The driver is
     * whatever DataManager currently holds, so it may be null.
     */
    public static SGDelivery fakeDelivery() {

        Random random = new Random();
        SGLocation senderPickup = new SGLocation(41.391704, 2.155408, "comments", "Carrer Rosselló a la cantonada de la xarcuteria 162 Barcelona", null);

        SGLocation client1 = new SGLocation(41.379591, 2.143903, "atico", "Carrer Tarragona 104", null);
        SGLocation client2 = new SGLocation(41.387945, 2.167763, "mesa 4", "Rambla de Catalunya 8, costat nord de la farolita", null);
        SGLocation client3 = new SGLocation(41.391822, 2.157666, "mesa 4", "attatatatatatatatatatatatata", null);

        SGDestination destination1 = new SGDestination(client1, "123456789", "Pepito Grillo", 2, 0, "123", "porteria");
        SGDestination destination2 = new SGDestination(client2, "123456789", "John  McEnrow1", 1, 0, "456", "porteria");
        SGDestination destination3 = new SGDestination(client3, "123456789", "John  McEnrow1", 1, 3, "12124", "porteria");

        ArrayList<SGDestination> destinations = new ArrayList<>();
        // Destinations are added out of the order they were created, so the first entry, which the
        // lookups fall back to, is destination2.
        destinations.add(destination2);
        destinations.add(destination1);
        destinations.add(destination3);


        SGDelivery delivery = new SGDelivery(senderPickup, destinations, 2, 6.05, 4.88, 6.05, null, "assigned", "2016-03-29T19:30:58.086Z", String.valueOf(random.nextInt(1000)), null, 3);

        delivery.setQrCode("SampleQrCode");
        delivery.setDeliveryType(TYPE_ROUTING);


        delivery.setRemainingTime(30d);
        Driver fakeDriver = DataManager.getInstance().getDriver();

        delivery.setDriver(fakeDriver);

        SGSender fakeSender = new SGSender("123", "Sender", "Test", "sender@mail.example", "123456789", null, null, null, "SPAIN", null);
        delivery.setSender(fakeSender);
        return delivery;
    }

    /**
     * Same kind of sample as fakeDelivery, with two destinations, two packages and the default
     * delivery type.
     */
    public static SGDelivery fakeDelivery2() {

        Random random = new Random();
        SGLocation senderPickup = new SGLocation(41.378115, 2.146018, "farmacia", "Carrer Aragó 1", null);

        SGLocation client1 = new SGLocation(41.385285, 2.142161, "3r 4a", "Carrer Berlín 103", null);
        SGLocation client2 = new SGLocation(41.386335, 2.164209, "3r 4a", "Carrer de la popo 2312", null);


        SGDestination destination1 = new SGDestination(client1, "123456789", "Pepito Grillo", 2, 0, "789", "porteria");

        SGDestination destination2 = new SGDestination(client2, "123456789", "Pepito Grillo", 2, 3, "7389", "porteria2");

        ArrayList<SGDestination> destinations = new ArrayList<>();
        destinations.add(destination2);
        destinations.add(destination1);


        SGDelivery delivery = new SGDelivery(senderPickup, destinations, 2, 6.05, 4.88, 6.05, null, "assigned", "2016-03-29T19:30:58.086Z", String.valueOf(random.nextInt(1000)), null, 2);

        delivery.setQrCode("SampleQrCode");

        delivery.setRemainingTime(30d);
        Driver fakeDriver = DataManager.getInstance().getDriver();

        delivery.setDriver(fakeDriver);

        SGSender fakeSender = new SGSender("123", "Sender", "Test", "sender@mail.example", "123456789", null, null, null, "SPAIN", null);
        delivery.setSender(fakeSender);
        return delivery;
    }

    /**
     * Smallest sample: one destination and one package, with an empty comment on the pickup
     * location and a null comment on the destination.
     */
    public static SGDelivery fakeDelivery3() {

        Random random = new Random();


        SGLocation senderPickup = new SGLocation(41.391160, 2.200117, "", "Carrer Salvador Espriu 77", null);
        SGLocation client2 = new SGLocation(41.382698, 2.153394, null, "Carrer Viladomat 106", null);


        SGDestination destination1 = new SGDestination(client2, "123456789", "Pepito Grillo", 1, 0, "789", "porteria");


        ArrayList<SGDestination> destinations = new ArrayList<>();
        destinations.add(destination1);


        SGDelivery delivery = new SGDelivery(senderPickup, destinations, 2, 6.05, 4.88, 6.05, null, "assigned", "2016-03-29T19:30:58.086Z", String.valueOf(random.nextInt(1000)), null, 1);

        delivery.setQrCode("SampleQrCode");

        delivery.setRemainingTime(30d);
        Driver fakeDriver = DataManager.getInstance().getDriver();

        delivery.setDriver(fakeDriver);

        SGSender fakeSender = new SGSender("123", "Sender", "Test", "sender@mail.example", "123456789", null, null, null, "SPAIN", null);
        delivery.setSender(fakeSender);
        return delivery;
    }

    /**
     * Checks if the delivery can be deleted or not
     *
     * @return true if the order can be deleted or false
     */
    public Boolean canDelete() {

        // Only orders that have not yet reached a driver can be deleted: created, scheduled, cargo
        // or no_found; every other status, including unknown strings, returns false.
        if (status.equals("created")
                || status.equals("scheduled")
                || status.equals("cargo")
                || status.equals("no_found")) {

            return true;
        } else {


            return false;
        }
    }

    /**
     * Translated String with the delivery transport
     *
     * @return a String representation of the delivery transport
     */
    public String deliveryTransport(Context context) {

        // transport is unboxed by the switch, so a null transport throws NullPointerException.
        Resources res = context.getResources();

        switch (transport) {
            case 0:
                return res.getString(R.string.bike);
            case 1:
                return res.getString(R.string.motorbike);
            case 2:
                return res.getString(R.string.car);
            case 3:
                return res.getString(R.string.truck);

        }
        // Codes outside 0 to 3 give an empty string instead of a label.
        return "";
    }

    /**
     * While in_route, collects the pending destinations whose map position equals the selected
     * destination's: status 0, or status 3 with no dropoff date yet. The selected destination
     * itself is included when it is pending. Each match is added through deepClone, so the list
     * holds those results rather than the entries in destinations. For any other status it returns
     * null, not an empty list.
     */
    public ArrayList<SGDestination> destinationsInSameLocationAsDelivery() {

        if (this.isDelivering()) {

            LatLng myDestinationLoc = this.getSelectedDestination().getMapPosition();

            ArrayList<SGDestination> sameLocationDestinations = new ArrayList<>();

            for (SGDestination pendingDestination : this.destinations) {

                if (pendingDestination.getStatus() == 0 || (pendingDestination.getStatus() == 3 && pendingDestination.getDropoffDate() == null)) {

                    // LatLng equality compares exact coordinates, so two stops a fraction of a
                    // degree apart count as different places.
                    if (myDestinationLoc.equals(pendingDestination.getMapPosition())) {
                        sameLocationDestinations.add(pendingDestination.deepClone());
                    }
                }
            }

            return sameLocationDestinations;
        }
        return null;
    }

    /**
     * Formatte the date in a user friendly way for showing on the history list
     *
     * @return a formatted date string
     */
    public String formattedDate() {

        return AppUtils.formatTimestamp(orderDate);
    }

    /**
     * Format the delivery Id and show only the last six digits
     *
     * @return a formatted Id string
     */
    public String formattedId() {

        // Keeps at most the last six characters and upper-cases them; for example abc1234567
        // becomes 234567, and an id of four characters is kept whole because the start index is
        // clamped at 0.
        return deliverId.substring(Math.max(deliverId.length() - 6, 0)).toUpperCase();
    }

    /**
     * Full address for the current leg: the pickup address while assigned or reading_delivery, the
     * selected destination's address while in_route, and an empty string for any other status.
     */
    public String getActualAddress() {
        String address = "";

        if (this.isPicking() || this.isNewOffer()) {
            address = this.getPickupLocation().addressCompleted();
        } else if (this.isDelivering()) {

            address = this.getDropoffLocation().addressCompleted();

        } else {
            return address;
        }

        return address;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeliverId() {
        return deliverId;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    /**
     * Returns a new list holding the destinations whose status is 0; the entries are the same
     * objects, not copies.
     */
    public ArrayList<SGDestination> getDestinations0() {

        ArrayList<SGDestination> destinations = new ArrayList<>();

        for (SGDestination destination : this.destinations) {
            if (destination.getStatus() == 0) {
                destinations.add(destination);
            }
        }
        return destinations;
    }

    public Driver getDriver() {
        return driver;
    }

    public SGCurrentLocation getDriverLocation() {
        return driverLocation;
    }

    public Double getDriverPrice() {
        return driverPrice;
    }

    /**
     * Uses getSelectedDestination, so with no matching id this is the first destination's dropoff
     * location.
     */
    public SGLocation getDropoffLocation() {
        SGDestination selectedDestination = this.getSelectedDestination();
        return selectedDestination.getDropoffLocation();
    }

    /**
     * Marker for a delivery in a list of orders on the map, labelled with the whole minutes since
     * the order was placed and coloured by colorForTimeSpent. Only the pickup branch uses the
     * inflated view as its icon; the in_route branch uses static icons, so the label is built but
     * not shown there. orderDate must be set, because it is read for every status before the
     * branch is chosen.
     */
    public MarkerOptions getMapMarker(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.driver_map_marker_timing_view, null);

        ImageView markerImage = view.findViewById(R.id.driver_map_marker_image);
        SGTextViewBold spentMinutesLabel = view.findViewById(R.id.spent_minutes_label);
        FrameLayout order_container = view.findViewById(R.id.order_container);
        // Hides the order container so that only the pin and the minutes label end up in the
        // bitmap.
        order_container.setVisibility(View.GONE);

        // Elapsed time in seconds, then truncated to whole minutes; for example an order placed
        // 5,730 seconds ago shows 95 min. and is hard red.
        long timeSpent = ((new Date()).getTime() - this.orderDate.getTime()) / 1000;

        int timeSpent_mins = (int) (timeSpent / 60);
        String timingMarker = String.format("%d min.", timeSpent_mins);

        spentMinutesLabel.setText(timingMarker);

        int markerBgDrawableRes = this.colorForTimeSpent(context, timeSpent_mins);
        spentMinutesLabel.setTextColor(markerBgDrawableRes);

        MarkerOptions marker = new MarkerOptions();
        // Anchors the icon at its bottom centre so the pin's tip sits on the coordinate.
        marker.anchor(0.5f, 1.0f);

        LatLng myLocation;

        if (this.isPicking() || this.isNewOffer()) {

            myLocation = new LatLng(this.getPickupLocation().getLat(), this.getPickupLocation().getLon());
            markerImage.setImageResource(R.drawable.map_placemark_orange);
            Bitmap bmImg = SGDelivery.createDrawableFromView(context, view);
            marker.icon(BitmapDescriptorFactory.fromBitmap(bmImg));

        } else if (this.isDelivering()) {

            myLocation = new LatLng(this.getDropoffLocation().getLat(), this.getDropoffLocation().getLon());
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_delivery_icon_dark));

            SGDestination selectedDestination = this.getSelectedDestination();

            // Unlike getMapMarkerForCurrentDelivery, status 3 alone turns the icon red here,
            // whatever the dropoff date.
            if (selectedDestination.getStatus() == 3) {
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_delivery_icon_red));
            }


        } else {

            // Any status other than assigned, reading_delivery or in_route is logged with the
            // delivery id, and no marker is returned.
            FirebaseCrashlytics.getInstance().log("ShargoDriver - Get map marker on not pickup or dropoff  delivery " + this.status);
            FirebaseCrashlytics.getInstance().log("ShargoDriver - Delivery Id: " + this.deliverId);

            return null;
        }

        marker.position(myLocation);

        return marker;
    }

    /**
     * Marker for the delivery the driver is currently working on, using static icons with no
     * elapsed-time label. It returns null and logs to Crashlytics when the status has no map leg
     * or when the needed coordinates are null, so callers must handle a null marker.
     */
    public MarkerOptions getMapMarkerForCurrentDelivery(Context context) {

        MarkerOptions marker = new MarkerOptions();
        marker.anchor(0.5f, 1.0f);

        LatLng myLocation;

        if (this.isPicking() || this.isNewOffer()) {
            // The lat and lon are compared with null before LatLng is built, because unboxing a
            // null coordinate would throw.
            if (this.getPickupLocation().getLat() != null && this.getPickupLocation().getLon() != null) {

                myLocation = new LatLng(this.getPickupLocation().getLat(), this.getPickupLocation().getLon());
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_placemark_orange));
            } else {

                FirebaseCrashlytics.getInstance().log("ShargoDriver - Get map marker on pickup delivery is null");
                FirebaseCrashlytics.getInstance().log("ShargoDriver - Delivery Id: " + this.deliverId);

                return null;
            }
        } else if (this.isDelivering()) {
            if (this.getDropoffLocation().getLat() != null && this.getDropoffLocation().getLon() != null) {


                myLocation = new LatLng(this.getDropoffLocation().getLat(), this.getDropoffLocation().getLon());
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_delivery_icon_dark));

                SGDestination selectedDestination = this.getSelectedDestination();

                // Red only when the stop is in status 3 and has no dropoff date yet; otherwise the
                // dark delivery icon set above stays.
                if (selectedDestination.getStatus() == 3 && selectedDestination.getDropoffDate() == null) {
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_delivery_icon_red));
                }
            } else {

                FirebaseCrashlytics.getInstance().log("ShargoDriver - Get map marker on dropoff  delivery is null");
                FirebaseCrashlytics.getInstance().log("ShargoDriver - Delivery Id: " + this.deliverId);

                return null;
            }

        } else {

            FirebaseCrashlytics.getInstance().log("ShargoDriver - Get map marker on not pickup or dropoff  delivery " + this.status);
            FirebaseCrashlytics.getInstance().log("ShargoDriver - Delivery Id: " + this.deliverId);

            return null;
        }

        marker.position(myLocation);

        return marker;
    }

    /**
     * Coordinates of the current leg, on the same rule as getActualAddress; it returns null for
     * other statuses and does not check the coordinates for null.
     */
    public LatLng getMapPosition() {

        if (this.isPicking() || this.isNewOffer()) {
            return new LatLng(this.getPickupLocation().getLat(), this.getPickupLocation().getLon());

        } else if (this.isDelivering()) {
            return new LatLng(this.getDropoffLocation().getLat(), this.getDropoffLocation().getLon());
        }

        return null;
    }

    /**
     * Short form of the current leg's address, from getAddress rather than addressCompleted, with
     * the same status branches and empty-string default as getActualAddress.
     */
    public String getMinifiedAddress() {

        String minifiedAddress = "";

        if (this.isPicking() || this.isNewOffer()) {

            minifiedAddress = this.getPickupLocation().getAddress();

        } else if (this.isDelivering()) {

            minifiedAddress = this.getDropoffLocation().getAddress();

        } else {
            return minifiedAddress;
        }

        return minifiedAddress;
    }

    /**
     * Counts destinations whose status is anything other than 3; for example statuses 0, 3 and 2
     * give 2.
     */
    public int getNumOfDestinationsNot3() {

        int count = 0;
        for (SGDestination destination : this.destinations) {

            if (destination.getStatus() != 3) {

                count++;
            }
        }
        return count;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public SGLocation getPickupLocation() {
        return pickupLocation;
    }

    public SGPromotion getPromotion() {
        return promotion;
    }

    /**
     * Never returns null: a missing QR code comes back as an empty string.
     */
    public String getQrCode() {

        if (qrCode == null) {
            return "";
        }

        return qrCode;
    }

    public Float getRating() {
        return rating;
    }

    /**
     * Name of the selected destination's receptor, falling back to the first destination when
     * selectedDestinationId is null or matches nothing; an empty destinations list throws
     * IndexOutOfBoundsException.
     */
    public String getReceptorName() {

        for (SGDestination destination : destinations) {

            if (destination.getDestinationId().equals(selectedDestinationId))
                return destination.getReceptorName();

        }

        return destinations.get(0).getReceptorName();

    }

    /**
     * Same lookup and fallback as getReceptorName, returning the phone number instead.
     */
    public String getReceptorPhone() {

        for (SGDestination destination : destinations) {

            if (destination.getDestinationId().equals(selectedDestinationId))
                return destination.getReceptorPhone();

        }

        return destinations.get(0).getReceptorPhone();
    }

    public Double getRemainingTime() {
        return this.remainingTime;
    }

    /**
     * Linear search by id; the first match wins, and with no match the first destination is
     * returned, so a non-empty list always yields a destination.
     */
    public SGDestination getSelectedDestination() {

        for (SGDestination destination : destinations) {

            if (destination.getDestinationId().equals(selectedDestinationId))
                return destination;
        }

        return destinations.get(0);
    }

    public SGSender getSender() {
        return sender;
    }

    public Double getSenderPrice() {
        return senderPrice;
    }

    public Boolean getShouldBeRated() {
        return shouldBeRated;
    }

    public String getStatus() {
        return status;
    }

    public Number getStatusChanged() {
        return statusChanged;
    }

    public Integer getTotalNumPackages() {
        return totalNumPackages;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public Integer getTransport() {
        return transport;
    }

    /**
     * Text shown as the status of a delivery in the history row
     *
     * @return the formatted order date
     */
    public String historyStatusFormatted() {

        // All three paths return formattedDate, so the result does not depend on login state or
        // status.
        if (!DataManager.getInstance().isDriverLoggedIn()) {
            if (status.equals("scheduled") || status.equals("cargo")) {
                return this.formattedDate();
            } else {
                return this.formattedDate();
            }
        }

        return this.formattedDate();
    }

    /**
     * Only delivered, delivered_with_errors, returned and canceled count as finished; every other
     * value, including unknown ones, counts as active.
     */
    public Boolean isActive() {

        if (status.equals("delivered") || status.equals("delivered_with_errors") || status.equals("returned") || status.equals("canceled")) {

            return false;
        } else {

            return true;
        }
    }

    /**
     * True both while heading to pickup (assigned) and while delivering (in_route).
     */
    public Boolean isAssigned() {

        if (status.equals("assigned") || status.equals("in_route")) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * A plain canceled status is true. For delivered_with_errors it is true only when no
     * destination has status 3 and every destination has status 2. Example: statuses 2 and 2 give
     * true, 2 and 1 give false, 2 and 3 give false. An empty destination list also gives true,
     * since both flags keep their starting values.
     */
    public Boolean isCanceled() {

        if (status.equals("canceled")) {

            return true;
        } else if (status.equals("delivered_with_errors")) {

            Boolean thereIsCorrectDelivered = false;
            Boolean onlyHasReturns = true;

            for (SGDestination destination : this.destinations) {

                // A status 3 destination settles the answer as false, so the loop stops at once.
                if (destination.getStatus() == 3) {
                    thereIsCorrectDelivered = true;
                    onlyHasReturns = false;
                    break;
                } else {

                    if (destination.getStatus() != 2) {

                        onlyHasReturns = false;
                    }
                }
            }

            if (!thereIsCorrectDelivered) {

                if (onlyHasReturns) {

                    return true;
                }
            }

            return false;
        } else {

            return false;
        }
    }

    public Boolean isDelivering() {

        if (status.equals("in_route")) {

            return true;
        } else {

            return false;
        }
    }

    public Boolean isNewOffer() {

        if (status.equals("reading_delivery")) {

            return true;
        }

        return false;
    }

    public Boolean isPicking() {

        if (status.equals("assigned")) {

            return true;
        } else {

            return false;
        }
    }

    public boolean isRated() {
        return rated;
    }

    /**
     * True for returned, and for delivered_with_errors when at least one destination has status 3;
     * so a delivered_with_errors order with a status 3 stop is returned and not canceled.
     */
    public Boolean isReturned() {

        if (status.equals("returned")) {

            return true;
        } else if (status.equals("delivered_with_errors")) {

            for (SGDestination destination : this.destinations) {

                if (destination.getStatus() == 3) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Statuses in which the order has not yet been taken by a driver; reading_delivery counts here
     * as well as in isNewOffer.
     */
    public Boolean isSearching() {

        if (status.equals("created")
                || status.equals("pending_driver_acceptance")
                || status.equals("no_found")
                || status.equals("reading_delivery")) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * Selects the destination whose dropoff coordinates match exactly and whose status is 0 or 3.
     * The loop does not stop at a match, so when several qualify the last one in the list wins,
     * and with no match the selection stays as it was.
     */
    public void selectDestination(LatLng destinationPos) {

        for (SGDestination destination : destinations) {

            // The coordinates are compared with ==, so the LatLng must carry exactly the same
            // values, such as one taken from a marker built with getMapPosition.
            if (destination.getDropoffLocation().getLat() == destinationPos.latitude && destination.getDropoffLocation().getLon() == destinationPos.longitude) {

                if (destination.getStatus() == 0 || destination.getStatus() == 3) {

                    this.selectedDestinationId = destination.getDestinationId();
                }
            }
        }
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDeliverId(String deliverId) {
        this.deliverId = deliverId;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public void setDriverLocation(SGCurrentLocation driverLocation) {
        this.driverLocation = driverLocation;
    }

    public void setDriverPrice(Double driverPrice) {
        this.driverPrice = driverPrice;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public void setPickupLocation(SGLocation pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public void setPromotion(SGPromotion promotion) {
        this.promotion = promotion;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public void setRemainingTime(Double remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setSender(SGSender sender) {
        this.sender = sender;
    }

    public void setSenderPrice(Double senderPrice) {
        this.senderPrice = senderPrice;
    }

    public void setShouldBeRated(Boolean shouldBeRated) {
        this.shouldBeRated = shouldBeRated;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusChanged(Number statusChanged) {
        this.statusChanged = statusChanged;
    }

    public void setTotalNumPackages(Integer totalNumPackages) {
        this.totalNumPackages = totalNumPackages;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTransport(Integer transport) {
        this.transport = transport;
    }

    /**
     * Formatte the delivery status in a user friendly way
     *
     * @return a formatted string of the delivery status
     */
    public String statusFormatted() {

        // Maps each known status to a localised label through the application context, so it can
        // run without an Activity; several statuses share one label, such as the four searching
        // states and the two scheduled ones.
        String translatedString;

        switch (status) {

            case "created":
                translatedString = SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_searching);
                return translatedString;
            case "scheduled":
                translatedString = SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_scheduled_title);
                return translatedString;
            case "cargo":
                translatedString = SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_scheduled_title);
                return translatedString;
            case "pending_driver_acceptance":
                translatedString = SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_searching);
                return translatedString;
            case "reading_delivery":
                translatedString = SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_searching);
                return translatedString;
            case "no_found":
                translatedString = SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_searching);
                return translatedString;
            case "assigned":
                translatedString = SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_coming);
                return translatedString;
            case "in_route":
                translatedString = SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_in_route);
                return translatedString;
            case "delivered":
                translatedString = SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_delivered);
                return translatedString;
            case "delivered_with_errors":
                translatedString = SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_delivered_with_errors);
                return translatedString;
            case "returned":
                translatedString = SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_returned);
                return translatedString;
            case "canceled":
                translatedString = SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_canceled);
                return translatedString;
        }

        // Unknown statuses produce a single space, not an empty string.
        return " ";
    }
}
