/*
 * Checks how the API server's installations list is filled for this device. Driver sign-in
 * registers it without a token. A new token from the push listener service is then added to the
 * same entry. A relaunch registers the device again without a token, and the stored token stays.
 */
package com.miradex.shargo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miradex.shargo.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SGRegistrationIntentServiceTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void signInAndANewTokenRegisterTheDevice() {
        host.signInDriver();
        // Firebase has no token here yet: the device is registered without one.
        JsonArray installations = host.server.state().getAsJsonArray("installations");
        // One entry: the server's installation handler drops any entry with the same deviceId
        // before adding the merged one.
        assertEquals(1, installations.size());
        JsonObject device = installations.get(0).getAsJsonObject();
        assertEquals("a1b2c3d4e5f60718 android 5f0000000000000000000d01", device.get("deviceId").getAsString() + " "
                + device.get("deviceOS").getAsString() + " " + device.get("userId").getAsString());
        assertFalse(device.has("deviceToken"));

        // onNewToken is called directly on a listener service built and created with Robolectric,
        // and settle runs before the state is read.
        Robolectric.buildService(SGGcmListenerService.class).create().get().onNewToken("token-2");
        host.settle();
        // The list read earlier is still the live state array, because the server changes it in
        // place rather than replacing it.
        assertEquals(1, installations.size());
        assertEquals("token-2", installations.get(0).getAsJsonObject().get("deviceToken").getAsString());

        // The next start registers the device again, without a token: the server keeps it.
        int before = host.calls().size();
        host.relaunch();
        assertTrue(host.calls().subList(before, host.calls().size()).contains("PUT /installations"));
        // The server starts from the stored entry and overwrites only the fields sent, so a
        // request without deviceToken keeps token-2.
        assertEquals("token-2", installations.get(0).getAsJsonObject().get("deviceToken").getAsString());
    }
}
