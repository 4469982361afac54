/*
 * Robolectric tests of the location picker, opened from a row of the new-package order. Each test
 * signs in, opens the order and taps the row, then drives the picker. Choices come from typed
 * search predictions, from saved places, or from "My location", which is reverse-geocoded from the
 * host's fix. Confirming returns to the same order activity, which then shows the chosen address.
 * The map is reached through getMapAsync, and the toast is read through the shadow.
 */
package com.miradex.shargo.sender.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Choosing a pickup or drop-off: the order's rows 1 (pickup) and 4 (first drop-off) open it. */
@RunWith(RobolectricTestRunner.class)
public class SGSenderLocationATest {

    private final AppHost host = new AppHost();
    /**
     * The order activity that opened the picker; confirming must finish back to this exact
     * instance, not to a new one.
     */
    private Activity order;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Row 1 opens the picker for the pickup and row 4 for the first drop-off; the order must be
     * open before the row is tapped.
     */
    private void openFromOrder(int orderRow) {
        host.signInSender();
        order = host.click(R.id.sendNewPackageButton);
        host.tapRow(R.id.send_package_list_view, orderRow);
    }

    private String field(int id) {
        return ((TextView) host.front().findViewById(id)).getText().toString();
    }

    /**
     * getMapAsync delivers the map through a callback, so a one-element array lets the lambda
     * store it, and settle runs the pending callback before it is read.
     */
    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) host.front().getFragmentManager().findFragmentById(R.id.search_place_mapview)).getMapAsync(m -> map[0] = m);
        host.settle();
        return map[0];
    }

    @Test
    public void pickupFromAPredictionWithComment() throws InterruptedException {
        openFromOrder(1);
        assertEquals("Puerta del Sol 1, 28013 Madrid", field(R.id.location_edit_text));

        host.click(R.id.location_edit_text);
        host.type(R.id.location_edit_text, "gran via");
        Thread.sleep(600); // the search waits for 500 ms without typing
        host.settle();
        // The prediction list must contain the full address for the typed query once the pause has
        // passed.
        assertTrue(host.texts().contains("Gran Via 32, 28013 Madrid"));

        // Choosing a prediction puts only the street part in the field and moves the map marker to
        // the place's coordinates.
        host.tapRow(R.id.location_list_view, 1);
        assertEquals("Gran Via 32", field(R.id.location_edit_text));
        assertEquals(new LatLng(40.42015, -3.70428), map().getMarkers().get(0).getPosition());

        host.type(R.id.location_comments_edittext, "Portal 2");
        // The comment typed before confirming is appended after the street, separated by a comma,
        // on the order row.
        assertSame(order, host.click(R.id.confirm_location));
        assertTrue(host.texts().contains("Gran Via 32, Portal 2"));
    }

    @Test
    public void dropOffFromTheSavedPlaces() {
        openFromOrder(4);
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Dropoff location", "My location",
                "Plaza de la Independencia 7, 28001 Madrid", "Plaza del Emperador Carlos V, 28045 Madrid")));

        // Row 2 is the second saved place; row 0 is "My location", as the later tests use it.
        host.tapRow(R.id.location_list_view, 2);
        assertSame(order, host.click(R.id.confirm_location));
        assertTrue(host.texts().contains("Plaza del Emperador Carlos V, 28045 Madrid"));
    }

    @Test
    public void myLocationIsTheHostsPlaceReverseGeocoded() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openFromOrder(4);
        // The permission is granted before opening and a fix is reported, so that row 0 has a
        // position to look up.
        host.locate(40.4153, -3.6844);

        host.tapRow(R.id.location_list_view, 0);
        // The address comes from a geocode request made with the fix, not from the saved places.
        assertTrue(host.calls().toString().contains("GET /maps/api/geocode/json"));
        assertEquals("Plaza de la Independencia 7, 28001 Madrid", field(R.id.location_edit_text));
    }

    @Test
    public void myLocationWithoutAFixSaysSo() {
        openFromOrder(4);
        host.tapRow(R.id.location_list_view, 0);
        // With no fix, tapping row 0 only shows a toast and leaves the field empty.
        assertEquals("No location", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(R.id.location_edit_text));
    }
}
