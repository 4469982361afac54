/*
 * Places a real delivery on the test server, has the seed driver accept it, fetches it through the
 * sender's delivery endpoint, and checks that SGServerParser.parseDelivery maps each part of that
 * reply. Values the server generates, such as ids, driver price, QR code and driver position, are
 * compared with the raw reply instead of fixed constants.
 */
package com.miradex.shargo.custom_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.miradex.shargo.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SGServerParserTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** A delivery the driver took, as the server sends it to its sender. */
    @Test
    public void parsesTheServersDeliveryReply() throws Exception {
        String id = host.orderDelivery(1);
        // Accepting as the seed driver makes the delivery assigned and attaches the driver, which
        // the sender query then returns.
        host.call("POST", "/v1/drivers/delivers/accept", "driver-token-1", "deliverId=" + id);
        JSONObject reply = new JSONObject(host.call("GET", "/delivers?deliverId=" + id + "&type=sender", "sender-token-1", null));

        SGDelivery delivery = SGServerParser.parseDelivery(reply);
        assertEquals(id, delivery.getDeliverId());
        assertEquals("assigned", delivery.getStatus());
        assertNotNull(delivery.getOrderDate());
        assertEquals(Integer.valueOf(1), delivery.getTransport());
        assertEquals(Integer.valueOf(2), delivery.getTotalNumPackages());
        // Driver price is set by the server, so it is read from the reply; 0.001 allows for
        // floating-point error.
        assertEquals(reply.getJSONObject("price").getDouble("driverPrice"), delivery.getDriverPrice(), 0.001);
        assertEquals(reply.getString("qrCode"), delivery.getQrCode());
        assertEquals(40.4169, delivery.getPickupLocation().getLat(), 1e-6);
        assertEquals("Puerta del Sol 1, 28013 Madrid", delivery.getPickupLocation().getAddress());
        SGDestination destination = delivery.destinations.get(0);
        assertEquals(reply.getJSONArray("destinations").getJSONObject(0).getString("_id"), destination.getDestinationId());
        assertEquals("Ana", destination.getReceptorName());
        assertEquals(Integer.valueOf(2), destination.getNumPackages());
        assertEquals(-3.6844, destination.getDropoffLocation().getLon(), 1e-6);
        assertFalse(delivery.isRated());
        assertEquals("Carlos", delivery.getDriver().getFirstName());
        // The coordinates array lists longitude first, so index 1 is checked against latitude and
        // index 0 against longitude.
        JSONArray coordinates = reply.getJSONObject("driver").getJSONObject("currentLocation").getJSONArray("coordinates");
        assertEquals(coordinates.getDouble(1), delivery.getDriverLocation().getLatitude(), 1e-6);
        assertEquals(coordinates.getDouble(0), delivery.getDriverLocation().getLongitude(), 1e-6);
        assertEquals("Lucia", delivery.getSender().getFirstName());
    }
}
