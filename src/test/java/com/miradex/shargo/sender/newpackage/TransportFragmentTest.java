/*
 * Robolectric tests of the fare step, plus helpers that other tests in the package reuse. toFares
 * builds a complete order, with a saved-place drop-off, a receiver and two packages, and then
 * requests fares. The tests read the fare request the app sent from the server log and replay the
 * same body to get the server's reply. They then compare the shown price with that reply's price
 * for the chosen transport, divided by 1.21. They also cover the promotion row: shown when the
 * sender has promotions, and hidden, with the price shadow visible instead, when the list is
 * empty.
 */
package com.miradex.shargo.sender.newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransportFragmentTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the app's start (or the sender's home): the order from Puerta del Sol to Retiro for Ana Ruiz, two packages, then "calculate". */
    public static void toFares(AppHost host) {
        // Signs in only when no activity is in front, so a test can call this from setup or after
        // preparing the sender itself.
        if (host.front() == null) host.signInSender();
        host.click(R.id.sendNewPackageButton);
        host.tapRow(R.id.send_package_list_view, 4);
        // Saved place 1 becomes the drop-off, and confirming returns to the order.
        host.tapRow(R.id.location_list_view, 1);
        host.click(R.id.confirm_location);
        host.tapRow(R.id.send_package_list_view, 5);
        // Row 5 opens the receiver form as the "receptorFragment" fragment; its own calculate
        // button confirms the name and phone.
        View receiver = fragment(host, "receptorFragment");
        ((TextView) receiver.findViewById(R.id.receiver_name)).setText("Ana Ruiz");
        ((TextView) receiver.findViewById(R.id.receiver_phone)).setText("612345678");
        receiver.findViewById(R.id.send_package_calculate_button).performClick();
        host.settle();
        ListView order = host.front().findViewById(R.id.send_package_list_view);
        // Row 6 is the first destination's package count; one tap raises it from 1 to 2.
        order.getAdapter().getView(6, null, order).findViewById(R.id.num_packages_increase_button).performClick();
        host.settle();
        host.click(R.id.send_package_calculate_button);
    }

    /**
     * Finds a support fragment by tag in the front activity; an unknown tag makes
     * findFragmentByTag return null and the call throws.
     */
    public static View fragment(AppHost host, String tag) {
        return ((FragmentActivity) host.front()).getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    /** What the server answers to the fare request the app sent. */
    private JsonObject fareReply(String sent) {
        // Sends the app's own request body again with the sender token, so the expected prices
        // match what the app was given only if the server answers the same body in the same way.
        return JsonParser.parseString(host.call("POST", "/v1/senders/delivers/fareEstimate", "sender-token-1", sent)).getAsJsonObject();
    }

    private String shownPrice() {
        return ((TextView) fragment(host, "transportsFragment").findViewById(R.id.send_package_price_text)).getText().toString();
    }

    /** The price the screen shows: the server's price for that transport without VAT. */
    private static String net(JsonObject reply, String transport) {
        // Divides the server price by 1.21 and formats it to two decimals in the default locale,
        // for example 12.10 gives "10.00".
        return String.format("%.2f", reply.getAsJsonObject("senderPrice").get(transport).getAsDouble() / 1.21);
    }

    @Test
    public void pricesPerTransportThenPay() {
        toFares(host);
        // The last request in the server log is the fare request that toFares triggered.
        String body = host.server.requests().get(host.server.requests().size() - 1).body;
        JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
        assertEquals("Puerta del Sol 1, 28013 Madrid", sent.getAsJsonObject("pickupLocation").get("address").getAsString());
        JsonObject destination = sent.getAsJsonArray("destinations").get(0).getAsJsonObject();
        assertEquals("Ana Ruiz", destination.get("receptorName").getAsString());
        assertEquals(2, destination.get("numPackages").getAsInt());

        JsonObject reply = fareReply(body);
        assertEquals(net(reply, "moto"), shownPrice());
        View promotion = fragment(host, "transportsFragment").findViewById(R.id.send_package_promotions_view);
        assertEquals(View.VISIBLE, promotion.getVisibility());
        assertTrue(((TextView) promotion.findViewById(R.id.basic_cell_title)).getText().toString().startsWith("20.0 "));

        // Choosing the car view switches the shown price to the car fare, and paying then shows
        // "Car" as the transport.
        fragment(host, "transportsFragment").findViewById(R.id.carView).performClick();
        assertEquals(net(reply, "car"), shownPrice());
        host.click(R.id.send_package_go_to_pay_button);
        assertTrue(host.texts().contains("Car"));
    }

    @Test
    public void withoutPromotionThePriceStandsAlone() {
        // An empty promotions array for the sender hides the promotion row.
        host.sender().add("promotions", new JsonArray());
        toFares(host);
        View fares = fragment(host, "transportsFragment");
        assertEquals(View.GONE, fares.findViewById(R.id.send_package_promotions_view).getVisibility());
        assertEquals(View.VISIBLE, fares.findViewById(R.id.send_package_price_shadow).getVisibility());
        assertEquals(net(fareReply(host.server.requests().get(host.server.requests().size() - 1).body), "moto"), shownPrice());
    }
}
