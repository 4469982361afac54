/*
 * Exercises the sender's delivery detail screen end to end. A delivery is ordered on the test
 * server, optionally taken and picked up by the seed driver through the driver API, then opened by
 * tapping its row in the first tab of the sender home. Tests read map markers from the activity's
 * googleMap field, tap rows of the bottom list to switch between pickup and drop-offs, and count
 * recorded requests to check cancelling, returns, rating, the incidence mail, polling, pushes and
 * calls. Server changes made while the screen is open show whether it reloads.
 */
package com.miradex.shargo.custom_classes.detail_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.sender.SGSenderHomeA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SGDetailDeliveryATest {

    private static final String SOL = "Puerta del Sol 1, 28013 Madrid";
    private static final String RETIRO = "Plaza de la Independencia 7, 28001 Madrid";
    /**
     * Auth token of the seed driver, sent with every driver API call here.
     */
    private static final String DRIVER = "driver-token-1";

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads the _id of the destination at this index from the server's stored delivery; indexes
     * follow the order of the delivery's destinations.
     */
    private String destinationId(String id, int index) {
        return host.delivery(id).getAsJsonArray("destinations").get(index).getAsJsonObject().get("_id").getAsString();
    }

    /** The seed driver accepts it and, when pickedUp, picks every package up. */
    private void driverTakes(String id, boolean pickedUp) {
        host.call("POST", "/v1/drivers/delivers/accept", DRIVER, "deliverId=" + id);
        if (pickedUp) {
            com.google.gson.JsonArray all = new com.google.gson.JsonArray();
            // Collects every destination id, so partialPickup marks the whole delivery as picked
            // up.
            host.delivery(id).getAsJsonArray("destinations").forEach(destination -> all.add(destination.getAsJsonObject().get("_id")));
            host.call("POST", "/drivers/delivers/partialPickup", DRIVER, "{\"deliverId\": \"" + id + "\", \"pickedUpDestinationsId\": " + all + "}");
        }
    }

    /** From the app's start: the sender's history tab, then a tap on that delivery. */
    private Activity openDetail(String id) {
        host.signInSender();
        // Tab 0 holds the sender's delivery list; the instanceof check skips any row that is not a
        // delivery.
        ListView list = host.tab(R.id.tab_layout, 0).findViewById(R.id.my_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof SGDelivery && ((SGDelivery) list.getAdapter().getItem(i)).getDeliverId().equals(id)) {
                // getChildAt counts only the visible rows, so the position is offset by the first
                // visible one; a row scrolled out of view would give null.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                // One second lets the detail activity start; advance returns the front activity.
                return host.advance(Duration.ofSeconds(1));
            }
        }
        // Fails the test when no loaded row carries this id.
        throw new IllegalStateException("No row for " + id);
    }

    private GoogleMap map() {
        // Read by reflection from the front activity, which must be the detail screen.
        return ReflectionHelpers.getField(host.front(), "googleMap");
    }

    private List<LatLng> markers() {
        return map().getMarkers().stream().map(Marker::getPosition).collect(Collectors.toList());
    }

    /**
     * Method and path must match exactly, so a path with a query string must be passed with its
     * query.
     */
    private long requests(String method, String path) {
        return host.server.requests().stream().filter(r -> r.method.equals(method) && r.path.equals(path)).count();
    }

    /** Taps the row of the bottom list at this position: 0 is the pickup, then the drop-offs. */
    private Activity tapRow(int position) {
        // Child positions are visible positions, which works while every row fits on screen.
        RecyclerView rows = host.front().findViewById(R.id.detail_bottom_rv);
        rows.getChildAt(position).performClick();
        return host.advance(Duration.ofSeconds(1));
    }

    @Test
    public void assignedDeliveryShowsMapDriverPanelAndDestinations() {
        String id = host.orderDelivery(1);
        driverTakes(id, false);
        Activity detail = openDetail(id);

        assertEquals(SGDetailDeliveryA.class, detail.getClass());
        com.google.gson.JsonArray granVia = host.driver().getAsJsonObject("currentLocation").getAsJsonArray("coordinates");
        List<LatLng> markers = markers();
        // The first two markers are the pickup and the single drop-off, in that order; the third
        // is the driver's.
        assertEquals(Arrays.asList(new LatLng(40.4169, -3.70346), new LatLng(40.4153, -3.6844)), markers.subList(0, 2));
        // The driver's marker glides to the driver's place and stops a few metres from it.
        assertEquals(granVia.get(1).getAsDouble(), markers.get(2).latitude, 1e-4);
        assertEquals(granVia.get(0).getAsDouble(), markers.get(2).longitude, 1e-4);
        assertEquals(3, markers.size());
        List<String> texts = host.texts();
        // Passing texts as the message prints every visible text when the check fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(detail.getString(R.string.delivery_status_coming), "Carlos", "4.8", SOL, RETIRO)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_delivery_driver_phone_icon).getVisibility());

        // Row 1 is the first drop-off; selecting it shows its address and receptor in place of the
        // pickup.
        tapRow(1);
        assertTrue(host.texts().containsAll(Arrays.asList(RETIRO, "Ana")));
        assertFalse(host.texts().contains(SOL));
    }

    @Test
    public void cancelShowsTheFeeAndCancelsTheDeliveryOnTheServer() {
        // Ordering with two arguments gives a delivery with two destinations, so destination index
        // 1 exists in later tests.
        String id = host.orderDelivery(1, 2);
        driverTakes(id, false);
        Activity detail = openDetail(id);

        host.click(R.id.cancel_delivery_button);
        // Tapping cancel fetches the fee once, before confirming; the dialog must show it as 3.0.
        assertEquals(1, requests("GET", "/senders/delivers/getCancellationFee/" + id));
        assertTrue(host.dialogTexts().contains(detail.getString(R.string.delete_delivery, 3.0)));
        host.clickInDialog(R.id.dialog_2_yes_btn);

        assertEquals(1, requests("POST", "/senders/delivers/cancelDelivery"));
        assertEquals("canceled", host.delivery(id).get("status").getAsString());
        assertEquals(SGSenderHomeA.class, host.front().getClass());
    }

    @Test
    public void aSingleDestinationIsCanceledByCancelingThatDestination() {
        String id = host.orderDelivery(1);
        openDetail(id);

        host.click(R.id.cancel_delivery_button);
        host.clickInDialog(R.id.dialog_2_yes_btn);

        // With one destination, cancelling goes through cancelDestination instead of
        // cancelDelivery, yet the whole delivery still becomes canceled.
        assertEquals(1, requests("POST", "/senders/delivers/cancelDestination"));
        assertEquals("canceled", host.delivery(id).get("status").getAsString());
        assertEquals(SGSenderHomeA.class, host.front().getClass());
    }

    @Test
    public void aDestinationOnItsWayIsReturnedAfterShowingItsFee() {
        String id = host.orderDelivery(1, 2);
        driverTakes(id, true);
        Activity detail = openDetail(id);
        // After pickup, row 2 selects the second destination, so cancel asks for that
        // destination's fee and leads to a return.
        tapRow(2);

        host.click(R.id.cancel_delivery_button);
        assertEquals(1, requests("GET", "/senders/delivers/getCancellationFee/" + id + "/destination/" + destinationId(id, 1)));
        assertTrue(host.dialogTexts().contains(detail.getString(R.string.return_package_description, 3.0)));
        host.clickInDialog(R.id.dialog_2_yes_btn);

        // The returned destination's status becomes 3 while the other keeps 0, so only the
        // selected one changed.
        assertEquals(3, host.delivery(id).getAsJsonArray("destinations").get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, host.delivery(id).getAsJsonArray("destinations").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(SGSenderHomeA.class, host.front().getClass());
    }

    @Test
    public void aRefusedReturnShowsTheErrorAndClosesTheConfirmation() {
        String id = host.orderDelivery(1, 2);
        driverTakes(id, true);
        Activity detail = openDetail(id);
        tapRow(2);
        host.click(R.id.cancel_delivery_button);
        // The driver drops that destination off while the confirmation is open, so the server
        // refuses the return when yes is tapped.
        host.call("POST", "/drivers/delivers/dropoffDestination", DRIVER, "{\"deliverId\": \"" + id + "\", \"destinationId\": \"" + destinationId(id, 1) + "\"}");
        host.clickInDialog(R.id.dialog_2_yes_btn);

        assertEquals(SGDetailDeliveryA.class, host.front().getClass());
        List<String> dialogs = host.dialogTexts();
        assertTrue(dialogs.contains(detail.getString(R.string.error)));
        // The confirmation dialog is closed, leaving only the error.
        assertFalse(dialogs.contains(detail.getString(R.string.cancel_destination)));
    }

    @Test
    public void senderRatesTheDriverOfADeliveredDelivery() {
        String id = host.orderDelivery(1);
        driverTakes(id, true);
        // The drop-off call, here without a destinationId, finishes the single-destination
        // delivery, so the rate button is offered.
        host.call("POST", "/drivers/delivers/dropoffDestination", DRIVER, "{\"deliverId\": \"" + id + "\"}");
        Activity detail = openDetail(id);

        host.click(R.id.rate_button);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rating_top_content).getVisibility());
        ((RatingBar) detail.findViewById(R.id.ratingBar)).setRating(4);
        // One second lets the rating change settle before it is accepted.
        host.advance(Duration.ofSeconds(1));
        host.click(R.id.accept_rating_button);

        assertEquals(4.0, host.delivery(id).get("driverRating").getAsDouble(), 0);
        assertTrue(host.texts().contains(detail.getString(R.string.thank_you)));
        // Two seconds later the thanks panel is hidden and the rate button is gone.
        host.advance(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.rating_top_content).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rate_button).getVisibility());
    }

    @Test
    public void reportingAnIncidenceWritesToSupport() {
        openDetail(host.orderDelivery(1));
        host.click(R.id.report_incidence_button);

        // host.outside records the intents sent out of the app; the first one wraps the mail
        // intent in EXTRA_INTENT.
        Intent mail = host.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@delivery-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void anActiveDeliveryIsPolledEvery10SecondsAndReloadedWhenItChanges() {
        String id = host.orderDelivery(1);
        Activity detail = openDetail(id);
        // Within the first five seconds, one thin poll is sent.
        host.advance(Duration.ofSeconds(5));
        assertEquals(1, requests("GET", "/delivers/thin?deliverId=" + id));

        driverTakes(id, false);
        // Ten seconds on, the second thin poll sees the driver and triggers a full reload: the
        // second full GET after the one made on opening.
        host.advance(Duration.ofSeconds(10));
        assertEquals(2, requests("GET", "/delivers/thin?deliverId=" + id));
        assertEquals(2, requests("GET", "/delivers?deliverId=" + id + "&type=sender"));
        assertTrue(host.texts().containsAll(Arrays.asList(detail.getString(R.string.delivery_status_coming), "Carlos", "4.8")));
        assertEquals(3, markers().size());
    }

    @Test
    public void aReloadWhileStillSearchingShowsTheStatusAsTitle() {
        String id = host.orderDelivery(1);
        Activity detail = openDetail(id);
        // The rejection leaves the delivery searching; the reload within five seconds puts the
        // searching status in the driver-name field and hides the star.
        host.call("POST", "/drivers/delivers/reject", DRIVER, "deliverId=" + id);
        host.advance(Duration.ofSeconds(5));

        assertEquals(2, requests("GET", "/delivers?deliverId=" + id + "&type=sender"));
        assertEquals(detail.getString(R.string.delivery_status_searching), ((TextView) detail.findViewById(R.id.detail_delivery_driver_name)).getText().toString());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.detail_delivery_driver_star).getVisibility());
    }

    @Test
    public void thePollResumesWhenTheSenderComesBack() {
        String id = host.orderDelivery(1);
        openDetail(id);
        host.advance(Duration.ofSeconds(5));
        // Leaving stops the poll and coming back restarts it: one thin poll before leaving and two
        // in the 15 seconds after returning, three in all.
        host.awayAndBack();
        host.advance(Duration.ofSeconds(5));
        host.advance(Duration.ofSeconds(10));

        assertEquals(3, requests("GET", "/delivers/thin?deliverId=" + id));
    }

    @Test
    public void aPushedMessageIsShownAndTheDeliveryReloaded() {
        String id = host.orderDelivery(1);
        openDetail(id);
        driverTakes(id, false);
        // The push's message shows in a dialog and reloads the delivery, so the driver appears
        // without waiting for a poll.
        host.push("driverfound", "Carlos va a por tu paquete", null);

        assertTrue(host.dialogTexts().contains("Carlos va a por tu paquete"));
        assertTrue(host.texts().contains("Carlos"));
    }

    @Test
    public void theCallButtonsDialTheDriverAndTheReceiver() {
        // CALL_PHONE is granted first, so each tap sends a call intent straight away.
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        String id = host.orderDelivery(1);
        driverTakes(id, false);
        openDetail(id);
        host.click(R.id.detail_delivery_driver_phone_icon);
        tapRow(1);
        host.click(R.id.detail_delivery_destination_receptor_phone_icon);

        // The driver's number comes first, then the receptor's of the selected drop-off.
        assertEquals(Arrays.asList("tel:600333444", "tel:600555666"), host.outside.stream().map(Intent::getDataString).collect(Collectors.toList()));
        assertEquals(Intent.ACTION_CALL, host.outside.get(1).getAction());
    }
}
