package com.miradex.shargo.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.sender.newpackage.SGNewPackageA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SenderHomeFragmentTest {

    private final AppHost host = new AppHost();

    @Before
    public void grantLocation() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The seed driver, at Gran Via, online or not (status 0 is offline). */
    private void driverStatus(int status) {
        host.server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().addProperty("status", status);
    }

    /** The sender's phone reports a fix at Puerta del Sol. */
    private void fixAtSol() {
        Location sol = new Location(LocationManager.GPS_PROVIDER);
        sol.setLatitude(40.4169);
        sol.setLongitude(-3.70346);
        sol.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(sol);
        host.settle();
    }

    private GoogleMap map() {
        for (Fragment fragment : ((SGSenderHomeA) host.front()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SenderHomeFragment) {
                return ReflectionHelpers.getField(fragment, "map");
            }
        }
        throw new IllegalStateException("No home page");
    }

    private long driverInfoRequests() {
        return host.server.requests().stream().filter(request -> request.path.startsWith("/drivers/info?")).count();
    }

    @Test
    public void mapCentresOnTheSenderAndMarksEachOnlineDriverNearby() {
        driverStatus(1);
        host.signInSender();
        fixAtSol();
        host.advance(Duration.ofSeconds(5));

        assertEquals("/drivers/info?lat=40.4169&lon=-3.70346", host.server.requests().stream()
                .filter(request -> request.path.startsWith("/drivers/info?")).findFirst().get().path);
        JsonObject granVia = host.server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().getAsJsonObject("currentLocation");
        assertEquals(1, map().getMarkers().size());
        assertEquals(new LatLng(granVia.getAsJsonArray("coordinates").get(1).getAsDouble(), granVia.getAsJsonArray("coordinates").get(0).getAsDouble()),
                map().getMarkers().get(0).getPosition());
        CameraPosition camera = map().getCameraPosition();
        assertEquals(new LatLng(40.4169, -3.70346), camera.target);
        assertEquals(15.3f, camera.zoom, 0.01f);
    }

    @Test
    public void withoutAFixTheMapShowsTheSendersCityAndAsksForNoDrivers() {
        host.server.state().getAsJsonArray("senders").get(0).getAsJsonObject().addProperty("city", "MAD");
        host.signInSender();
        host.advance(Duration.ofSeconds(20));

        CameraPosition camera = map().getCameraPosition();
        assertEquals(new LatLng(40.457726, -3.677142), camera.target);
        assertEquals(11.3f, camera.zoom, 0.01f);
        assertEquals(0, driverInfoRequests());
    }

    @Test
    public void driversAreRefreshedEvery15SecondsWhileTheHomeIsShown() {
        driverStatus(1);
        host.signInSender();
        fixAtSol();
        host.advance(Duration.ofSeconds(5));
        assertEquals(1, map().getMarkers().size());

        driverStatus(0);
        host.advance(Duration.ofSeconds(15));
        assertEquals(2, driverInfoRequests());
        assertEquals(0, map().getMarkers().size());

        host.click(R.id.sendNewPackageButton);
        assertEquals(SGNewPackageA.class, host.front().getClass());
        host.advance(Duration.ofSeconds(30));
        assertEquals(2, driverInfoRequests());
    }
}
