package com.miradex.shargo.sender.newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;

/** From the order (pickup Puerta del Sol, drop-off Retiro, receiver Ana, 2 packages) to the fares. */
@RunWith(RobolectricTestRunner.class)
public class TransportFragmentTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private void tapRow(int listId, int position) {
        ListView list = host.front().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.settle();
    }

    private View fragment(String tag) {
        return ((FragmentActivity) host.front()).getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    private void calculate() {
        host.signInSender();
        host.click(R.id.sendNewPackageButton);
        tapRow(R.id.send_package_list_view, 4);
        tapRow(R.id.location_list_view, 1);
        host.click(R.id.confirm_location);
        tapRow(R.id.send_package_list_view, 5);
        ((TextView) fragment("receptorFragment").findViewById(R.id.receiver_name)).setText("Ana Ruiz");
        ((TextView) fragment("receptorFragment").findViewById(R.id.receiver_phone)).setText("612345678");
        fragment("receptorFragment").findViewById(R.id.send_package_calculate_button).performClick();
        host.settle();
        ListView order = host.front().findViewById(R.id.send_package_list_view);
        order.getAdapter().getView(6, null, order).findViewById(R.id.num_packages_increase_button).performClick();
        host.settle();
        host.click(R.id.send_package_calculate_button);
    }

    /** The server's answer to the app's last fare request, asked again. */
    private JsonObject fareReply() throws IOException {
        ApiServer.Request request = null;
        for (ApiServer.Request r : host.server.requests()) {
            request = r.path.equals("/v1/senders/delivers/fareEstimate") ? r : request;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(host.server.url() + request.path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        for (String header : new String[] {"authToken", "userId", "Content-Type"}) {
            connection.setRequestProperty(header, request.headers.get(header));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private String shownPrice() {
        return ((TextView) fragment("transportsFragment").findViewById(R.id.send_package_price_text)).getText().toString();
    }

    private static String net(JsonObject reply, String transport) {
        return String.format("%.2f", reply.getAsJsonObject("senderPrice").get(transport).getAsDouble() / 1.21);
    }

    @Test
    public void pricesPerTransportThenPay() throws IOException {
        calculate();
        JsonObject sent = JsonParser.parseString(host.server.requests().get(host.server.requests().size() - 1).body).getAsJsonObject();
        assertEquals("Puerta del Sol 1, 28013 Madrid", sent.getAsJsonObject("pickupLocation").get("address").getAsString());
        JsonObject destination = sent.getAsJsonArray("destinations").get(0).getAsJsonObject();
        assertEquals("Ana Ruiz", destination.get("receptorName").getAsString());
        assertEquals(2, destination.get("numPackages").getAsInt());

        JsonObject reply = fareReply();
        assertEquals(net(reply, "moto"), shownPrice());
        View promotion = fragment("transportsFragment").findViewById(R.id.send_package_promotions_view);
        assertEquals(View.VISIBLE, promotion.getVisibility());
        assertTrue(((TextView) promotion.findViewById(R.id.basic_cell_title)).getText().toString().startsWith("20.0 "));

        fragment("transportsFragment").findViewById(R.id.carView).performClick();
        assertEquals(net(reply, "car"), shownPrice());
        host.click(R.id.send_package_go_to_pay_button);
        assertTrue(host.texts().contains("Car"));
    }

    @Test
    public void withoutPromotionThePriceStandsAlone() throws IOException {
        host.server.state().getAsJsonArray("senders").get(0).getAsJsonObject().add("promotions", new com.google.gson.JsonArray());
        calculate();
        assertEquals(View.GONE, fragment("transportsFragment").findViewById(R.id.send_package_promotions_view).getVisibility());
        assertEquals(View.VISIBLE, fragment("transportsFragment").findViewById(R.id.send_package_price_shadow).getVisibility());
        assertEquals(net(fareReply(), "moto"), shownPrice());
    }
}
