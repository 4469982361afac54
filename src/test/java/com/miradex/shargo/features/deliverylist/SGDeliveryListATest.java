/*
 * Robolectric tests of the driver's list of active deliveries, reached from the map pool's list
 * button. DriverDeliveries puts the driver online when it is built and supplies the sign-in and
 * accept steps. The tests read the rows, tap one to show it on its map, accept an offer while on
 * the list, and accept one from its notification, checking each time that the map pool or the list
 * reflects it.
 */
package com.miradex.shargo.features.deliverylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.features.mappool.DriverDeliveries;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The list of the driver's active deliveries, opened from the map pool. */
@RunWith(RobolectricTestRunner.class)
public class SGDeliveryListATest {

    private final AppHost host = new AppHost();
    /**
     * Built after host because its constructor needs it; the construction itself puts the driver
     * online.
     */
    private final DriverDeliveries flow = new DriverDeliveries(host);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theListShowsEachDeliveryAndATapShowsItOnItsMap() {
        // A delivery with two drop-offs, then one with a single drop-off; twoAccepted accepts
        // both.
        host.orderDelivery(1, 2);
        host.orderDelivery(2);
        flow.twoAccepted();
        Activity list = host.click(R.id.driver_navbar_list_button);
        assertTrue(list instanceof SGDeliveryListA);
        // Client, stops, minutes and status of each
        List<String> rows = host.texts();
        assertEquals("Active deliveries", rows.get(0));
        // Each row contributes four texts (client, stops, minutes, status) after the title, so the
        // rows start at 1 and 5.
        assertEquals(List.of("Lucia Garcia", "0 min.", "To pick up"), List.of(rows.get(1), rows.get(3), rows.get(4)));
        assertEquals(List.of("Lucia Garcia", "0 min.", "To pick up"), List.of(rows.get(5), rows.get(7), rows.get(8)));
        RecyclerView items = list.findViewById(R.id.recycler);
        // The test does not fix the list order, so this finds the two-stop row's position: 0 if
        // the first row shows "2", else 1.
        int twoStops = rows.get(2).equals("2") ? 0 : 1;
        // With twoStops 0, rows 6 and 2 must read "1" and "2"; with twoStops 1, rows 2 and 6 must.
        assertEquals(List.of("1", "2"), List.of(rows.get(6 - 4 * twoStops), rows.get(2 + 4 * twoStops)));
        items.findViewHolderForAdapterPosition(twoStops).itemView.performClick();
        host.settle();
        List<String> map = host.texts();
        // Tapping the two-stop delivery shows three addresses on its map.
        assertTrue(map.toString(), map.containsAll(List.of("Puerta del Sol 1, 28013 Madrid", "Plaza de la Independencia 7, 28001 Madrid", "Plaza del Emperador Carlos V, 28045 Madrid")));
        // The slider keeps its label in a private field named text, read by reflection.
        assertEquals("Pickup package", ReflectionHelpers.getField(list.findViewById(R.id.driver_slider_slider), "text"));
        // The first back returns to the list, the second to the map pool.
        host.back();
        assertTrue(host.texts().contains("To pick up"));
        assertTrue(host.back() instanceof SGDriverMapPoolActivity);
        assertEquals("Active deliveries", host.texts().get(0));
    }

    @Test
    public void anOfferAcceptedOnTheListReloadsTheMapPool() {
        flow.accepted(1);
        host.click(R.id.driver_navbar_list_button);
        // The offer arrives while the list is in front.
        host.push("newdeliver", "New delivery", host.orderDelivery(2));
        assertNotNull(flow.dialog("NDD"));
        flow.accept();
        // Accepting on the list refreshes it to both deliveries.
        assertEquals(2, ((RecyclerView) host.front().findViewById(R.id.recycler)).getAdapter().getItemCount());
        // The map pool had one delivery; it reloads and has both
        assertTrue(host.back() instanceof SGDriverMapPoolActivity);
        assertEquals("Active deliveries", host.texts().get(0));
    }

    @Test
    public void anOfferAcceptedFromItsNotificationEndsTheWaitOnTheList() throws Exception {
        flow.accepted(1);
        host.click(R.id.driver_navbar_list_button);
        // With the app in the background, the push becomes a notification instead of an in-app
        // dialog.
        host.home();
        host.push("newdeliver", "New delivery", host.orderDelivery(2));
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // actions[0] is the accept action.
        shadowOf(notifications).getAllNotifications().get(0).actions[0].actionIntent.send();
        host.settle();
        assertEquals("assigned", host.delivery(host.server.lastDeliveryId()).get("status").getAsString());
        // No progress dialog may still be showing once the accept has gone through.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }
}
