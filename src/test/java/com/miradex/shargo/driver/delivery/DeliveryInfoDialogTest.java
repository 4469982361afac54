/*
 * Robolectric tests of the delivery info dialog, tagged DIF, that opens from the map pool.
 * flow.accepted and flow.inRoute put a delivery at a given stage on the fake server. The tests
 * then open the dialog with the info button and check its texts, the call intent, cancelling
 * during pickup, and returning a destination with a reason. Results are checked on the server's
 * delivery JSON and on which activity is in front.
 */
package com.miradex.shargo.driver.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.features.mappool.DriverDeliveries;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The delivery's details on the map pool: addresses, contacts and packages; cancel or return. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryInfoDialogTest {

    private final AppHost host = new AppHost();
    private final DriverDeliveries flow = new DriverDeliveries(host);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theInfoShowsAddressesContactsAndPackagesAndCallsTheSender() {
        // Returns the id of a delivery with one drop-off that the driver has accepted, with the
        // map pool open.
        String id = flow.accepted(1);
        host.click(R.id.delivery_info_button);
        // The texts are expected in this exact order; the last six characters of the id appear
        // among the pickup lines.
        assertEquals(List.of("Pickup info", "Puerta del Sol 1, 28013 Madrid", "Lucia Garcia", id.substring(id.length() - 6),
                "Dropoff info", "Direction 1", "Plaza de la Independencia 7, 28001 Madrid", "Ana", "Packages", "2",
                "Client ID", "None", "Cancel"), AppHost.texts(flow.dialog("DIF").getView()));
        flow.click("DIF", R.id.driver_delivery_info_contact_phone_button);
        // The first intent sent outside the app must be an ACTION_CALL to the sender's number.
        Intent call = host.outside.get(0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:600111222", call.getDataString());
    }

    @Test
    public void cancellingWhilePickingUpGivesTheDeliveryBack() {
        String id = flow.accepted(1);
        host.click(R.id.delivery_info_button);
        flow.click("DIF", R.id.cancel_delivery_button_text);
        // Declining the confirmation must send no cancel request.
        host.clickInDialog(R.id.dialog_2_no_btn);
        assertFalse(host.calls().contains("POST /drivers/delivers/cancelDelivery"));
        flow.click("DIF", R.id.cancel_delivery_button_text);
        host.clickInDialog(R.id.dialog_2_yes_btn);
        assertTrue(host.calls().contains("POST /drivers/delivers/cancelDelivery"));
        // A delivery cancelled during pickup goes back to no_found on the server.
        assertEquals("no_found", host.delivery(id).get("status").getAsString());
        // No delivery left on the map pool
        assertTrue(host.front() instanceof SGDriverHomeA);
    }

    @Test
    public void returningADestinationTakesAReason() {
        // Two drop-offs; marking the delivery in route before sign-in makes the app start with the
        // pickup already done.
        String id = host.orderDelivery(1, 2);
        flow.inRoute(id);
        flow.signIn();
        host.click(R.id.eta_fragment_view);
        host.click(R.id.delivery_info_button);
        // After a tap on the ETA view, the dialog offers Return instead of Cancel.
        assertTrue(AppHost.texts(flow.dialog("DIF").getView()).contains("Return"));
        flow.click("DIF", R.id.cancel_delivery_button_text);
        assertTrue(host.dialogTexts().toString(), host.dialogTexts().contains("Nobody was there"));
        // Picking index 0 chooses "Nobody was there", which the server stores as closingReason
        // "no-show" with status 3.
        flow.pick(0);
        host.clickInDialog(R.id.dialog_2_yes_btn);
        JsonObject destination = host.delivery(id).getAsJsonArray("destinations").get(0).getAsJsonObject();
        assertEquals(3, destination.get("status").getAsInt());
        assertEquals("no-show", destination.get("closingReason").getAsString());
        // The second destination is still open, so the map pool stays in front.
        assertTrue(host.front() instanceof SGDriverMapPoolActivity);
    }
}
