/*
 * Robolectric tests of the sender's home map: the location permission request at first launch,
 * centring the camera and placing one marker for each online driver near the sender. Drivers are
 * fetched by polling /drivers/info with the sender's fix. The first test shows that a poll runs
 * about every 15 s only while the home is in front, and that a driver whose status turns to 0
 * loses its marker. Time is moved on with host.advance, and requests are read from the host's
 * server log. Without a location fix the camera shows the sender's city and no drivers are
 * requested.
 */
package com.miradex.shargo.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.sender.newpackage.SGNewPackageA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SenderHomeFragmentTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads the private "map" field, by reflection, from the home fragment of the activity in
     * front; it throws when no SenderHomeFragment is attached.
     */
    private GoogleMap map() {
        for (Fragment fragment : ((SGSenderHomeA) host.front()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SenderHomeFragment) {
                return ReflectionHelpers.getField(fragment, "map");
            }
        }
        throw new IllegalStateException("No home page");
    }

    /**
     * Counts the driver lookups by path prefix, whatever coordinates they carry.
     */
    private long driverInfoRequests() {
        return host.server.requests().stream().filter(request -> request.path.startsWith("/drivers/info?")).count();
    }

    /** A new install asks for the location; once granted, nearby online drivers are asked for every 15 s while the home is in front. */
    @Test
    public void mapCentresOnTheSenderAndMarksEachOnlineDriverNearby() {
        // Status 1 makes the host's driver one that the server lists; setting it to 0 later makes
        // the marker disappear.
        host.driver().addProperty("status", 1);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        SGSenderHomeA home = (SGSenderHomeA) host.signInSender();
        // A fresh sign-in must have requested fine location as its last permission request.
        assertEquals(location[0], shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // After a denial the app must still work: the profile tab opens without any dialog, and
        // its promotions row opens SGPromotionsA.
        home.onRequestPermissionsResult(1001, location, new int[]{PackageManager.PERMISSION_DENIED});
        host.tab(R.id.tab_layout, 2);
        assertTrue(host.dialogTexts().isEmpty());
        assertEquals(SGPromotionsA.class, host.clickText(home.getString(R.string.promotions)).getClass());
        // Relaunches the home, grants the permission in the shadow app and then reports the grant
        // to the activity, so that the activity sees it as granted when it acts on the result.
        home = (SGSenderHomeA) host.relaunch();
        shadowOf(host.app).grantPermissions(location);
        home.onRequestPermissionsResult(1001, location, new int[]{PackageManager.PERMISSION_GRANTED});
        host.locate(40.4169, -3.70346);
        // Within 5 s of the fix the first lookup has been sent.
        host.advance(Duration.ofSeconds(5));

        // The query carries the fix as lat and lon, in the same digits the fix was given.
        assertEquals("/drivers/info?lat=40.4169&lon=-3.70346", host.server.requests().stream()
                .filter(request -> request.path.startsWith("/drivers/info?")).findFirst().get().path);
        JsonArray granVia = host.driver().getAsJsonObject("currentLocation").getAsJsonArray("coordinates");
        assertEquals(1, map().getMarkers().size());
        // The stored coordinates are in longitude, latitude order, so the expected LatLng is built
        // from index 1 and then index 0.
        assertEquals(new LatLng(granVia.get(1).getAsDouble(), granVia.get(0).getAsDouble()), map().getMarkers().get(0).getPosition());
        CameraPosition camera = map().getCameraPosition();
        assertEquals(new LatLng(40.4169, -3.70346), camera.target);
        assertEquals(15.3f, camera.zoom, 0.01f);

        host.driver().addProperty("status", 0);
        // After 15 s more, exactly one more lookup has run (2 in total), and the driver now
        // offline has lost its marker.
        host.advance(Duration.ofSeconds(15));
        assertEquals(2, driverInfoRequests());
        assertEquals(0, map().getMarkers().size());

        assertEquals(SGNewPackageA.class, host.click(R.id.sendNewPackageButton).getClass());
        // Once the new-package screen covers the home, 30 s pass without a further lookup, so
        // polling stops while the home is not in front.
        host.advance(Duration.ofSeconds(30));
        assertEquals(2, driverInfoRequests());
    }

    @Test
    public void withoutAFixTheMapShowsTheSendersCityAndAsksForNoDrivers() {
        host.sender().addProperty("city", "MAD");
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.signInSender();
        // The permission is granted but no fix is ever reported; 20 s is longer than a poll
        // interval and still no lookup may be sent.
        host.advance(Duration.ofSeconds(20));

        CameraPosition camera = map().getCameraPosition();
        assertEquals(new LatLng(40.457726, -3.677142), camera.target);
        assertEquals(11.3f, camera.zoom, 0.01f);
        assertEquals(0, driverInfoRequests());
    }
}
