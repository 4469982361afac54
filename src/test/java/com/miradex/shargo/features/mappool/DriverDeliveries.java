package com.miradex.shargo.features.mappool;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.services.SGGcmListenerService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the driver's delivery jobs: the seed sender orders a delivery as the sender's app
 * does (POST /delivers, paid through the whitelist) and the signed-in driver, on an active slot and
 * at Gran Via, gets it offered.
 */
public final class DriverDeliveries {

    /** Pickup Puerta del Sol; drop-offs Retiro and Atocha, by index. */
    private static final String[] PLACES = {
            "{\"latitude\":40.4169,\"longitude\":-3.70346,\"address\":\"Puerta del Sol 1, 28013 Madrid\"}",
            "{\"latitude\":40.4153,\"longitude\":-3.6844,\"address\":\"Plaza de la Independencia 7, 28001 Madrid\"}",
            "{\"latitude\":40.4066,\"longitude\":-3.69106,\"address\":\"Plaza del Emperador Carlos V, 28045 Madrid\"}"};

    public final AppHost host;

    public DriverDeliveries(AppHost host) {
        this(host, 1);
    }

    /** status: the driver's slot status on the server (0 offline, 1 on an active slot). */
    public DriverDeliveries(AppHost host, int status) {
        this.host = host;
        // The device can play the offer's alert.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        host.server.state().getAsJsonArray("senders").get(0).getAsJsonObject().addProperty("whitelist", 1);
        host.server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().addProperty("status", status);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    /** Orders a delivery from Sol to the given drop-offs (1 Retiro, 2 Atocha), two packages each; gives its id. */
    public String order(int... dropoffs) {
        StringBuilder destinations = new StringBuilder();
        for (int place : dropoffs) {
            destinations.append(destinations.length() == 0 ? "" : ",").append("{\"dropoffLocation\":").append(PLACES[place])
                    .append(",\"numPackages\":2,\"receptorName\":\"Ana\",\"receptorPhone\":\"600555666\"}");
        }
        host.call("POST", "/delivers", "sender-token-1", "{\"pickupLocation\":" + PLACES[0] + ",\"destinations\":[" + destinations
                + "],\"transport\":1,\"sender\":\"5f0000000000000000000a01\"}");
        return host.server.lastDeliveryId();
    }

    /** The driver picked this delivery up earlier: on its way to the destinations. */
    public void inRoute(String id) {
        delivery(id).addProperty("status", "in_route");
        delivery(id).addProperty("driverId", "5f0000000000000000000d01");
    }

    /** Signs the driver in and gives the driver's position (Gran Via); gives the front screen. */
    public Activity signIn() {
        host.signInDriver();
        return locate(40.42015, -3.70428);
    }

    public Activity locate(double lat, double lng) {
        // The service uploads a fix at most every 20 s of the device's clock, which the virtual
        // time of the run does not move: as if those 20 s had passed.
        com.miradex.shargo.utils.NavigationUtils.setLastLocationUpdateTime(host.app, 0);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        return host.advance(java.time.Duration.ofSeconds(3));
    }

    /** Accepts the offer on the screen; gives the front screen. */
    public Activity accept() {
        return click("NDD", com.miradex.shargo.R.id.driver_new_delivery_fragment_accept_btn);
    }

    /** Two deliveries ordered already: the driver signs in, accepts one, then the other as the push offers it. */
    public Activity twoAccepted() {
        signIn();
        accept();
        push("newdeliver", host.server.lastDeliveryId());
        return accept();
    }

    /** Completes the slider (the driver slides it to the end); gives the front screen. */
    public Activity slide(int id) {
        com.miradex.shargo.custom_classes.SGSlideView slider = host.front().findViewById(id);
        slider.setProgress(slider.getMax());
        slider.onStopTrackingTouch(slider);
        return host.settle();
    }

    /** The map of the map pool. */
    public com.google.android.gms.maps.GoogleMap poolMap() {
        androidx.fragment.app.Fragment nav = ((androidx.fragment.app.FragmentActivity) host.front()).getSupportFragmentManager()
                .findFragmentById(com.miradex.shargo.R.id.nav_host_fragment);
        androidx.fragment.app.Fragment pool = nav.getChildFragmentManager().getFragments().get(0);
        return org.robolectric.util.ReflectionHelpers.getField(pool.getChildFragmentManager()
                .findFragmentById(com.miradex.shargo.R.id.map_pool_mapView), "map");
    }

    /** Positions of the markers on that map, as "lat,lng". */
    public List<String> markers() {
        List<String> positions = new ArrayList<>();
        poolMap().getMarkers().forEach(marker -> positions.add(marker.getPosition().latitude + "," + marker.getPosition().longitude));
        return positions;
    }

    /** Taps this row of the list in the open dialog (multiple destinations, reasons). */
    public Activity pick(int row) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(com.miradex.shargo.R.id.dialog_recycler_view) != null) {
                androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(com.miradex.shargo.R.id.dialog_recycler_view);
                list.findViewHolderForAdapterPosition(row).itemView.performClick();
                return host.settle();
            }
        }
        throw new IllegalStateException("No open dialog shows a list");
    }

    /** Taps a view of the dialog fragment shown under this tag. */
    public Activity click(String tag, int id) {
        dialog(tag).getView().findViewById(id).performClick();
        return host.settle();
    }

    /** A push of the server: its deep link, a title, a message and the delivery's id. */
    public Activity push(String deepLink, String deliveryId) {
        Bundle data = new Bundle();
        data.putString("deepLinkId", deepLink);
        data.putString("title", "Shargo");
        data.putString("message", "Aviso " + deepLink);
        data.putString("deliveryId", deliveryId);
        Robolectric.buildService(SGGcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        return host.settle();
    }

    public Fragment dialog(String tag) {
        return host.front().getFragmentManager().findFragmentByTag(tag);
    }

    public JsonObject delivery(String id) {
        for (com.google.gson.JsonElement delivery : host.server.state().getAsJsonArray("deliveries")) {
            if (delivery.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return delivery.getAsJsonObject();
            }
        }
        return null;
    }

    /** Method and path of every request the server got. */
    public List<String> requests() {
        List<String> requests = new ArrayList<>();
        host.server.requests().forEach(request -> requests.add(request.toString()));
        return requests;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
