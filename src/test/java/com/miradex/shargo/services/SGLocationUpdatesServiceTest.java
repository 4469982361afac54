package com.miradex.shargo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class SGLocationUpdatesServiceTest {

    private final AppHost host = new AppHost();

    @Before
    public void onlineDriverOnTheHome() {
        // An online driver: the home starts the updates once it has bound the service.
        host.driverOnline();
        host.signInDriver();
    }

    @After
    public void tearDown() {
        host.stop();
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
                + " server " + host.driver().getAsJsonObject("currentLocation").get("coordinates")
                + " uploads " + host.calls().stream().filter("PUT /drivers/updateLocation"::equals).count();
    }

    @Test
    public void theDriverMovesOnlyBeyond10mAndUploadsAtMostEvery20s() {
        host.locate(40.4169, -3.70346);
        assertEquals("stored 40.4169,-3.70346 map 40.4169,-3.70346 server [-3.70346,40.4169] uploads 1", where());
        later(15);
        host.locate(40.4174, -3.70346);    // 55 m on, 15 s after the upload: nothing
        assertEquals("stored 40.4169,-3.70346 map 40.4169,-3.70346 server [-3.70346,40.4169] uploads 1", where());
        later(6);
        host.locate(40.4174, -3.70346);    // 21 s after the upload
        assertEquals("stored 40.4174,-3.70346 map 40.4174,-3.70346 server [-3.70346,40.4174] uploads 2", where());
        later(21);
        host.locate(40.41745, -3.70346);   // 5.5 m on: uploaded, but the driver stays where he was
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
