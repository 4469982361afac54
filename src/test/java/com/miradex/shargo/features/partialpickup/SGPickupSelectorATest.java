/*
 * Robolectric tests that bring a driver's accepted delivery to its pickup, where sliding opens the
 * pickup selector, then tick destination rows, confirm, and check both what the fake server
 * received and the delivery it now stores. Setup keeps the delivery id that flow.accepted returns,
 * and destination() uses that id to read destination ids from the server's copy of the delivery.
 * tick() and recreate() each settle the looper, so the list, the counter text and any dialog are
 * current before the next assertion. Every test stops the host in tearDown.
 */
package com.miradex.shargo.features.partialpickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.features.mappool.DriverDeliveries;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Picking up: at the pickup the slider opens the choice of the destinations taken. */
@RunWith(RobolectricTestRunner.class)
public class SGPickupSelectorATest {

    private final AppHost host = new AppHost();
    private final DriverDeliveries flow = new DriverDeliveries(host);
    /**
     * Set in setup; every lookup of the server's stored delivery goes through it.
     */
    private String id;

    @Before
    public void atThePickup() {
        id = flow.accepted(1, 2);
        // Failing here means the slide did not reach the selector, so no test runs against the
        // wrong screen.
        assertTrue(flow.slide(R.id.driver_slider_slider) instanceof SGPickupSelectorA);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The screen is recreated as on a rotation, its view model kept. Robolectric's recreate asks
     * for window focus before the new window is laid out, which throws once the screen is resumed.
     */
    private void recreate() {
        host.front().recreate();
        try {
            host.settle();
        } catch (NullPointerException e) {
            // Only a NullPointerException thrown from windowFocusChanged is absorbed; any other is
            // rethrown, and the second settle finishes the work the throw cut short.
            if (Arrays.stream(e.getStackTrace()).noneMatch(frame -> frame.getMethodName().equals("windowFocusChanged"))) throw e;
            host.settle();
        }
    }

    /** Ticks the destination in this row of the list. */
    private void tick(int row) {
        RecyclerView list = host.front().findViewById(R.id.pickup_selector_recycler);
        // The row must already be laid out: a position without a bound view holder gives null and
        // a NullPointerException here.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.selected).performClick();
        host.settle();
    }

    private String destination(int index) {
        // Reads the _id of the destination at that index from the server's delivery, so the
        // request body is checked against server ids rather than against text on screen.
        return host.delivery(id).getAsJsonArray("destinations").get(index).getAsJsonObject().get("_id").getAsString();
    }

    @Test
    public void pickingUpEveryDestinationPutsTheDeliveryOnItsWay() {
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Plaza de la Independencia 7, 28001 Madrid", "Plaza del Emperador Carlos V, 28045 Madrid", "Cannot pick up")));
        tick(0);
        tick(1);
        host.click(R.id.confirm_button);
        assertTrue(host.front() instanceof SGDriverMapPoolActivity);
        // findFirst().get() throws when no partial-pickup request was sent, which fails the test.
        String body = host.server.requests().stream().filter(request -> request.path.equals("/drivers/delivers/partialPickup")).findFirst().get().body;
        assertTrue(body, body.contains(destination(0)) && body.contains(destination(1)));
        assertEquals("in_route", host.delivery(id).get("status").getAsString());
        // Back on the map: on to the destinations, two of them, the first one next
        assertEquals("Active deliveries", host.texts().get(0));
        assertTrue(host.texts().contains("Plaza de la Independencia 7, 28001 Madrid"));
    }

    @Test
    public void pickingUpSomeAsksFirstAndLeavesTheOthers() {
        tick(1);
        // The button counts the ticked destinations over the total, so one ticked row of two reads
        // (1/2).
        assertTrue(host.texts().toString(), host.texts().contains("Confirm pickup (1/2)"));
        host.click(R.id.confirm_button);
        assertTrue(host.dialogTexts().contains("1 of 2 destinations will be picked up"));
        // Declining must send nothing; the second confirm, answered yes, is the one that posts.
        host.clickInDialog(R.id.dialog_2_no_btn);
        assertFalse(host.calls().contains("POST /drivers/delivers/partialPickup"));
        host.click(R.id.confirm_button);
        host.clickInDialog(R.id.dialog_2_yes_btn);
        assertTrue(host.front() instanceof SGDriverMapPoolActivity);
        JsonArray destinations = host.delivery(id).getAsJsonArray("destinations");
        assertEquals(2, destinations.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, destinations.get(1).getAsJsonObject().get("status").getAsInt());
        assertTrue(host.texts().contains("Plaza del Emperador Carlos V, 28045 Madrid"));
    }

    @Test
    public void aTickOutlivesTheScreenBeingRecreated() {
        tick(1);
        recreate();
        RecyclerView list = host.front().findViewById(R.id.pickup_selector_recycler);
        // The checkbox belongs to the recreated screen, so a checked state here means the tick was
        // kept outside the old views.
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selected)).isChecked());
        assertTrue(host.texts().toString(), host.texts().contains("Confirm pickup (1/2)"));
    }

    @Test
    public void aClosedConfirmationStaysClosedWhenTheScreenIsRecreated() {
        tick(1);
        host.click(R.id.confirm_button);
        host.clickInDialog(R.id.dialog_2_no_btn);
        recreate();
        // Recreating the screen must not reopen a dialog the user already declined.
        assertFalse(host.dialogTexts().toString(), host.dialogTexts().contains("1 of 2 destinations will be picked up"));
    }
}
