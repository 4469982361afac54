/*
 * One Robolectric test checks that headers set on the DataSource singleton go out with its next
 * request: fetchPromotions runs asynchronously, host.settle lets it reach the fake server, and the
 * first recorded request is checked for its method and path, both headers, and the success flag
 * passed to the callback.
 */
package com.miradex.shargo.managers;

import static org.junit.Assert.assertEquals;

import com.miradex.shargo.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void headersReachTheRequest() {
        // A one-slot array lets the lambda store the result; it stays null if the callback never
        // runs, so the last assertion fails.
        Boolean[] success = new Boolean[1];
        DataSource.getInstance().setHeaders("sender-token-1", "5f0000000000000000000a01");
        DataSource.getInstance().fetchPromotions((ok, response, message) -> success[0] = ok);
        host.settle();
        ApiServer.Request request = host.server.requests().get(0);
        assertEquals("GET /senders/promotions", request.toString());
        assertEquals("sender-token-1", request.headers.get("authToken"));
        assertEquals("5f0000000000000000000a01", request.headers.get("userId"));
        assertEquals(true, success[0]);
    }
}
