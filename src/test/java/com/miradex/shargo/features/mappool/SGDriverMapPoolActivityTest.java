/*
 * Robolectric tests of the driver's map pool: markers, route, ETA footer and navigation apps, one
 * or several deliveries, the bottom navigation, QR pickup, position updates and server pushes that
 * add, change or remove deliveries. DriverDeliveries makes the driver online and supplies sign-in
 * at Gran Via, acceptance, sliding and map reading. Helpers read the front activity (shown) and
 * the nav host's child fragment manager (pages), whose fragments are the bottom-navigation pages.
 * Several checks reach private fields by reflection to get at the map and the camera's barcode
 * processor.
 */
package com.miradex.shargo.features.mappool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.driver.SGDriverSlotsF;
import com.miradex.shargo.features.partialpickup.SGPickupSelectorA;
import com.miradex.shargo.utils.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The driver's map pool: the active deliveries on the map and what the driver does there. */
@RunWith(RobolectricTestRunner.class)
public class SGDriverMapPoolActivityTest {

    /**
     * The pickup address of the seed orders, shown as the next stop.
     */
    private static final String SOL = "Puerta del Sol 1, 28013 Madrid";

    private final AppHost host = new AppHost();
    private final DriverDeliveries flow = new DriverDeliveries(host);

    @After
    public void tearDown() {
        host.stop();
    }

    private boolean shown(int id) {
        return host.front().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The nav host's child manager holds the bottom-navigation pages; its primary navigation
     * fragment is the page in view.
     */
    private androidx.fragment.app.FragmentManager pages() {
        return ((androidx.fragment.app.FragmentActivity) host.front()).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
    }

    @Test
    public void anAcceptedDeliveryIsOnTheMapWithItsNextStopAndEta() {
        flow.accepted(1, 2);
        Activity pool = host.front();
        assertTrue(pool instanceof SGDriverMapPoolActivity);
        // One delivery: its status as title, its pickup as the next stop, 0 min away
        assertEquals(List.of("Going to pickup", "0 min.", "0", "min", SOL, "Scan", "Map", "Slots"), host.texts());
        // One marker is the Gran Via fix that DriverDeliveries.signIn reports, one the pickup at
        // Sol.
        assertTrue(flow.markers().containsAll(List.of("40.42015,-3.70428", "40.4169,-3.70346")));
        List<LatLng> route = flow.poolMap().getPolylines().get(0).getPoints();
        // The route's last point is the pickup.
        assertEquals(new LatLng(40.4169, -3.70346), route.get(route.size() - 1));
        assertEquals("Pickup package", ReflectionHelpers.getField(pool.findViewById(R.id.driver_slider_slider), "text"));
    }

    @Test
    public void theEtaFooterOpensTheChosenNavigationApp() {
        flow.accepted(1);
        host.click(R.id.eta_fragment_view);
        assertTrue(host.dialogTexts().containsAll(List.of("Google Maps", "Waze")));
        // The no button picks Google Maps.
        host.clickInDialog(R.id.dialog_2_no_btn);
        // Google Maps is not installed: its page in the store
        assertEquals("market://details?id=com.google.android.apps.maps", host.outside.get(0).getDataString());
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(host.app.getPackageManager()).installPackage(maps);
        // The second tap asks nothing and goes straight to Google Maps navigation.
        host.click(R.id.eta_fragment_view);
        Intent navigation = host.outside.get(1);
        // q= carries the pickup coordinates, the same point that ends the route.
        assertEquals("google.navigation:q=40.4169,-3.70346", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
        // The driver chose Waze in the profile, and it is not installed
        NavigationUtils.trackNavigation(host.app, "Waze");
        host.click(R.id.eta_fragment_view);
        // With Waze chosen in the profile and not installed, the yes button leads to Waze's store
        // page.
        host.clickInDialog(R.id.dialog_2_yes_btn);
        assertEquals("market://details?id=com.waze", host.outside.get(2).getDataString());
    }

    @Test
    public void severalDeliveriesShowTogetherAndOneAtATime() {
        host.orderDelivery(1);
        // The last one, listed first, is picked up at Serrano; the driver, at Gran Via, is nearer Sol
        com.google.gson.JsonObject serrano = host.delivery(host.orderDelivery(2)).getAsJsonObject("pickupLocation");
        serrano.addProperty("latitude", 40.4268);
        serrano.addProperty("longitude", -3.6872);
        serrano.addProperty("address", "Calle de Serrano 45, 28001 Madrid");
        flow.twoAccepted();
        assertEquals("Active deliveries", host.texts().get(0));
        assertTrue(host.texts().toString(), host.texts().contains(SOL));
        // In the overview only the list button shows; back and info need a selected delivery.
        assertTrue(shown(R.id.driver_navbar_list_button) && !shown(R.id.driver_navbar_back_button) && !shown(R.id.delivery_info_button));
        // Tapping the ETA footer selects one delivery: the title becomes its status and the back
        // and info buttons appear.
        host.click(R.id.eta_fragment_view);
        assertEquals("Going to pickup", host.texts().get(0));
        assertTrue(host.texts().toString(), host.texts().contains(SOL));
        assertTrue(shown(R.id.driver_navbar_back_button) && shown(R.id.delivery_info_button) && !shown(R.id.driver_navbar_list_button));
        host.click(R.id.driver_navbar_back_button);
        assertEquals("Active deliveries", host.texts().get(0));
        assertTrue(shown(R.id.driver_navbar_list_button) && !shown(R.id.driver_navbar_back_button));
    }

    @Test
    public void theBottomNavigationSwitchesToTheSlotsAndBack() {
        flow.accepted(1);
        host.click(R.id.navigation_slots);
        // The primary navigation fragment is the page currently shown.
        assertTrue(pages().getPrimaryNavigationFragment() instanceof SGDriverSlotsF);
        host.click(R.id.navigation_map_pool);
        assertTrue(pages().getPrimaryNavigationFragment() instanceof SGDriverMapPoolFragment);
        assertTrue(host.texts().contains(SOL));
    }

    @Test
    public void aDriverStoredOfflineIsCheckedWithTheServer() {
        // Stored as offline before sign-in, then set online on the server afterwards.
        host.driver().addProperty("status", 0);
        flow.signIn();
        // Meanwhile the driver went online from another device and got a delivery
        host.driver().addProperty("status", 1);
        host.orderDelivery(1);
        // Returning to the app re-reads the driver from the server, which now says online with a
        // delivery, so the map pool is shown.
        assertTrue(host.awayAndBack() instanceof SGDriverMapPoolActivity);
        assertTrue(host.calls().contains("GET /drivers/me"));
    }

    @Test
    public void aScannedQrCodeConfirmsThePickup() {
        String id = flow.accepted(1);
        // The code the server expects for this delivery.
        String qr = host.delivery(id).get("qrCode").getAsString();
        host.click(R.id.scan_button);
        assertTrue(shown(R.id.camera_view_barcode) && shown(R.id.close_qr_button));
        host.click(R.id.close_qr_button);
        assertFalse(shown(R.id.camera_view_barcode));
        // A code the server does not accept gives the error dialog.
        scan("QR-WRONG");
        assertTrue(host.dialogTexts().contains("The QR code could not be sent."));
        scan(qr);
        assertTrue(host.calls().contains("POST /v1/pickup/deliveries/" + id + "/" + qr));
        assertTrue(host.dialogTexts().contains("QR code sent"));
        // A confirmed pickup moves the delivery to in_route.
        assertEquals("in_route", host.delivery(id).get("status").getAsString());
    }

    /** The scan button opens the camera, which sees this code. */
    private void scan(String code) {
        host.click(R.id.scan_button);
        // Reflection walks from the page's CameraSource to its detector's processor, so a
        // detection can be fed in as if the camera saw it.
        CameraSource camera = ReflectionHelpers.getField(pages().getFragments().get(0), "cameraSource");
        Detector<Barcode> detector = ReflectionHelpers.getField(camera, "detector");
        Detector.Processor<Barcode> processor = ReflectionHelpers.getField(detector, "processor");
        Barcode barcode = new Barcode();
        barcode.rawValue = code;
        SparseArray<Barcode> items = new SparseArray<>();
        items.put(0, barcode);
        // The detections carry the one barcode, no frame metadata, and the detector flagged as
        // operational.
        processor.receiveDetections(new Detector.Detections<>(items, null, true));
        host.settle();
        // The camera view closes after any detection.
        assertFalse(shown(R.id.camera_view_barcode));
    }

    @Test
    public void aNewPositionMovesTheDriverAndTheRoute() {
        flow.accepted(1);
        // locate clears the upload throttle and advances two seconds, so the new fix is sent.
        flow.locate(40.4180, -3.7040);
        // The driver's marker leaves the old position for the new one
        assertFalse(flow.markers().toString(), flow.markers().contains("40.42015,-3.70428"));
        // Java prints 40.4180 and -3.7040 as 40.418 and -3.704, so the directions request starts
        // from the new position.
        assertTrue(host.calls().stream().anyMatch(request -> request.contains("directions/json?origin=40.418,-3.704&destination=40.4169,-3.70346")));
    }

    @Test
    public void anOfferPushedWhileOnAnotherScreenShowsBackOnTheMap() {
        flow.accepted(1);
        // Sliding the pickup slider opens the pickup selector.
        assertTrue(flow.slide(R.id.driver_slider_slider) instanceof SGPickupSelectorA);
        host.push("newdeliver", "New delivery", host.orderDelivery(2));
        host.back();
        // Back on the map pool, the offer pushed meanwhile is shown.
        assertNotNull(flow.dialog("NDD"));
    }

    @Test
    public void aDeliveryAddedOrChangedOnTheServerShowsOnTheMap() {
        String first = flow.accepted(1);
        Activity pool = host.front();
        // A second one is given to the driver on the server
        String second = host.orderDelivery(2);
        host.delivery(second).addProperty("status", "assigned");
        // The same driver id that DriverDeliveries.inRoute assigns.
        host.delivery(second).addProperty("driverId", "5f0000000000000000000d01");
        host.push("addDelivery", "Aviso addDelivery", second);
        assertTrue(host.dialogTexts().containsAll(List.of("Delivery added", "Aviso addDelivery")));
        host.clickInDialog(R.id.dialog_1_ok_btn);
        // Two deliveries now, so the overview title.
        assertEquals("Active deliveries", host.texts().get(0));
        // The sender cancels the first, the one selected
        host.call("POST", "/senders/delivers/cancelDelivery", "sender-token-1", "deliverId=" + first);
        host.push("modifyDelivery", "Aviso modifyDelivery", first);
        assertTrue(host.dialogTexts().containsAll(List.of("Delivery changed", "Aviso modifyDelivery")));
        host.clickInDialog(R.id.dialog_1_ok_btn);
        // The change updates the open map pool in place instead of starting a new one.
        assertSame(pool, host.front());
        // One delivery left, so its own status is the title.
        assertEquals(host.texts().toString(), "Going to pickup", host.texts().get(0));
    }

    @Test
    public void aRemovedDeliveryClosesItsInfoAndTheDriverGoesHome() {
        String id = flow.accepted(1);
        host.click(R.id.delivery_info_button);
        assertNotNull(flow.dialog("DIF"));
        host.call("POST", "/senders/delivers/cancelDelivery", "sender-token-1", "deliverId=" + id);
        host.push("removeDelivery", "Aviso removeDelivery", id);
        // The remove push closes the open info dialog.
        assertNull(flow.dialog("DIF"));
        assertTrue(host.dialogTexts().containsAll(List.of("Delivery removed", "Aviso removeDelivery")));
        host.clickInDialog(R.id.dialog_1_ok_btn);
        // With no delivery left, the driver goes back to the home.
        assertTrue(host.front() instanceof SGDriverHomeA);
    }
}
