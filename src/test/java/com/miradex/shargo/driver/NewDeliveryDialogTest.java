/*
 * Robolectric tests of the new-delivery offer dialog on the driver's map pool. Each test first
 * calls offered(), which orders a delivery on the fake server, stamps when it was offered, signs
 * the driver in and finds the dialog by its NDD tag. The tests then read the dialog's texts, map
 * and sound, or accept it, reject it, press back or move the clock. Every rejecting path ends in
 * assertRejected, which checks the reject call, the status no_found and the driver home in front.
 */
package com.miradex.shargo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.KeyEvent;

import com.google.android.gms.maps.GoogleMap;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.features.mappool.DriverDeliveries;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.managers.SGAppDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The offer of a sender's new delivery on the driver's map pool. */
@RunWith(RobolectricTestRunner.class)
public class NewDeliveryDialogTest {

    private final AppHost host = new AppHost();
    private final DriverDeliveries flow = new DriverDeliveries(host);
    /**
     * Set by offered() and used by the asserts that follow; it stays null if offered() is not
     * called.
     */
    private String id;
    private Fragment offer;

    /** The driver signs in and gets the sender's delivery offered, this many seconds after it was ordered. */
    private void offered(int secondsAgo) {
        id = host.orderDelivery(1);
        // offeredAt is in milliseconds. With secondsAgo 180 it lies 180000 ms in the past, which
        // is beyond the countdown, so that offer has already run out when the driver sees it.
        host.delivery(id).addProperty("offeredAt", System.currentTimeMillis() - 1000L * secondsAgo);
        flow.signIn();
        // Looks the dialog up by its tag; once the offer is closed the same lookup returns null,
        // which the accept test relies on.
        offer = flow.dialog("NDD");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void offerShowsPricePackagesPickupRouteCountdownAndSound() {
        offered(0);
        List<String> texts = AppHost.texts(offer.getView());
        // The title carries the countdown as mm:ss and reads 01:xx just after the offer. Passing
        // all texts as the message shows the whole screen if the match fails.
        assertTrue(texts.toString(), texts.get(0).matches("New delivery · 01:[0-5]\\d"));
        // driverPrice 5.30 of 6.63, the delivery's 2 packages, ETA to the pickup 0 min, its address
        assertEquals(List.of("5.30", "2", "0", "Puerta del Sol 1, 28013 Madrid", "Reject", "Accept"), texts.subList(1, texts.size()));
        // The map fragment's private map field is read by reflection, which gives the test a
        // GoogleMap to count markers and polylines on.
        GoogleMap map = ReflectionHelpers.getField(host.front().getFragmentManager().findFragmentById(R.id.driver_new_delivery_fragment_mapView), "map");
        assertEquals(2, map.getMarkers().size());
        // The route from the driver to the pickup, every point of the server's route
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        // The offer plays its sound through the app delegate's shared media player; the accept
        // test checks that this player is stopped afterwards.
        assertTrue(SGAppDelegate.getInstance().mediaPlayer.isPlaying());
        // After 10 seconds the tens digit of the seconds must have dropped below 5; for example
        // 01:55 becomes 01:45.
        host.advance(Duration.ofSeconds(10));
        assertTrue(AppHost.texts(offer.getView()).get(0).matches("New delivery · 01:[0-4]\\d"));
    }

    @Test
    public void acceptPutsTheDeliveryIntoTheActiveDeliveries() {
        offered(0);
        offer.getView().findViewById(R.id.driver_new_delivery_fragment_accept_btn).performClick();
        // settle lets the accept request and the work it queues finish before the server state is
        // checked.
        host.settle();
        assertTrue(host.calls().contains("POST /v1/drivers/delivers/accept"));
        assertEquals("assigned", host.delivery(id).get("status").getAsString());
        assertNull(flow.dialog("NDD"));
        assertTrue(host.front() instanceof SGDriverMapPoolActivity);
        assertTrue(host.texts().toString(), host.texts().contains("Puerta del Sol 1, 28013 Madrid"));
        assertTrue(!SGAppDelegate.getInstance().mediaPlayer.isPlaying());
    }

    @Test
    public void aFailedAcceptCanBeTriedAgainWhileTheCountdownGoesOn() {
        offered(0);
        // About a minute into the countdown, enough time remains for a failed try and a retry
        // before the offer runs out.
        host.advance(Duration.ofSeconds(60));
        android.view.View accept = offer.getView().findViewById(R.id.driver_new_delivery_fragment_accept_btn);
        // With the server down the accept fails; the button must stay clickable so the driver can
        // tap it again.
        host.serverDown(true);
        accept.performClick();
        host.settle();
        host.serverDown(false);
        assertTrue(accept.isClickable());
        host.advance(Duration.ofSeconds(10));
        // After 70 seconds in all, less than a minute remains, so the title reads 00:xx.
        assertTrue(AppHost.texts(offer.getView()).get(0).matches("New delivery · 00:[0-4]\\d"));
        accept.performClick();
        host.settle();
        assertEquals("assigned", host.delivery(id).get("status").getAsString());
        assertTrue(host.front() instanceof SGDriverMapPoolActivity);
    }

    @Test
    public void anOfferTakenMeanwhileSaysSoWhenAccepted() {
        offered(0);
        // Marking the delivery assigned after the dialog has opened makes the accept fail on the
        // server side, which must show an alert and keep accept usable.
        host.delivery(id).addProperty("status", "assigned");
        android.view.View accept = offer.getView().findViewById(R.id.driver_new_delivery_fragment_accept_btn);
        accept.performClick();
        host.settle();
        assertTrue(host.dialogTexts().toString(), host.dialogTexts().contains("Este envío ya no está disponible"));
        assertTrue(accept.isClickable());
    }

    @Test
    public void rejectSendsTheRejectionAndTheDriverGoesHome() {
        offered(0);
        offer.getView().findViewById(R.id.driver_new_delivery_fragment_reject_btn).performClick();
        host.settle();
        assertRejected();
    }

    @Test
    public void backRejects() {
        offered(0);
        ((android.app.DialogFragment) offer).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.settle();
        assertRejected();
    }

    @Test
    public void theCountdownRunningOutRejects() {
        offered(0);
        // 125 seconds is longer than the countdown, so the timer alone brings the rejection.
        host.advance(Duration.ofSeconds(125));
        assertRejected();
    }

    @Test
    public void anOfferWhoseTimeIsUpIsRejectedAtOnce() {
        // No clock advance is needed here, because the offer is 180 seconds old and its time is
        // already up when it opens.
        offered(180);
        assertRejected();
    }

    /**
     * Shared check for all four rejecting paths: the reject button, back, the timer, and an offer
     * that is already too old.
     */
    private void assertRejected() {
        assertTrue(host.calls().contains("POST /drivers/delivers/reject"));
        assertEquals("no_found", host.delivery(id).get("status").getAsString());
        assertTrue(host.front() instanceof SGDriverHomeA);
    }
}
