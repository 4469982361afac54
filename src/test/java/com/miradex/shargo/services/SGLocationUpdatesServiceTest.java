package com.miradex.shargo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.custom_classes.SGCurrentLocation;
import com.miradex.shargo.driver.DriverHomeFragment;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SGLocationUpdatesServiceTest {

    private final AppHost host = new AppHost();

    @Before
    public void onlineDriverOnTheHome() {
        // An online driver: the home starts the updates once it has bound the service.
        host.server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().addProperty("status", 1);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.signInDriver();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A fix from the device's location provider. */
    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        host.advance(Duration.ofSeconds(1));
    }

    /** The wall clock moves on: the last upload was that long ago. */
    private void later(int seconds) {
        NavigationUtils.setLastLocationUpdateTime(host.app, NavigationUtils.getLastLocationUpdateTime(host.app) - seconds * 1000L);
    }

    /** Where the driver is: stored, on the home map, on the server; and the uploads so far. */
    private String where() {
        SGCurrentLocation stored = DataManager.getInstance().getDriver().getCurrentLocation();
        GoogleMap map = null;
        for (Fragment fragment : ((FragmentActivity) host.front()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DriverHomeFragment) {
                map = ReflectionHelpers.getField(fragment, "googleMap");
            }
        }
        return "stored " + stored.getLatitude() + "," + stored.getLongitude()
                + " map " + map.getCameraPosition().target.latitude + "," + map.getCameraPosition().target.longitude
                + " server " + host.server.state().getAsJsonArray("drivers").get(0).getAsJsonObject()
                        .getAsJsonObject("currentLocation").get("coordinates")
                + " uploads " + host.server.requests().stream().filter(r -> r.toString().equals("PUT /drivers/updateLocation")).count();
    }

    @Test
    public void aFixMovesTheDriverOnTheHomeMapAndReachesTheServer() {
        fix(40.4169, -3.70346);
        assertEquals("stored 40.4169,-3.70346 map 40.4169,-3.70346 server [-3.70346,40.4169] uploads 1", where());
    }

    @Test
    public void theDriverMovesOnlyBeyond10mAndUploadsAtMostEvery20s() {
        fix(40.4169, -3.70346);
        later(15);
        fix(40.4174, -3.70346);    // 55 m on, 15 s after the upload: nothing
        assertEquals("stored 40.4169,-3.70346 map 40.4169,-3.70346 server [-3.70346,40.4169] uploads 1", where());
        later(6);
        fix(40.4174, -3.70346);    // 21 s after the upload
        assertEquals("stored 40.4174,-3.70346 map 40.4174,-3.70346 server [-3.70346,40.4174] uploads 2", where());
        later(21);
        fix(40.41745, -3.70346);   // 5.5 m on: uploaded, but the driver stays where he was
        assertEquals("stored 40.4174,-3.70346 map 40.4174,-3.70346 server [-3.70346,40.41745] uploads 3", where());
    }

    @Test
    public void unboundWhileUpdatingItRunsInTheForegroundWithItsNotification() {
        assertFalse(shadowOf(host.app).getBoundServiceConnections().isEmpty());
        host.home();
        // The home unbound in its onStop; the system tells the service that its last client left.
        assertEquals(0, shadowOf(host.app).getBoundServiceConnections().size());
        host.locationService.onUnbind(new Intent());
        Notification shown = shadowOf(host.locationService).getLastForegroundNotification();
        assertEquals("Updating your location", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(shown.getChannelId()));
    }
}
