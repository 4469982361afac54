/*
 * Robolectric test of a driver editing the profile: it sets a profile image on the server first,
 * edits name, phone and transport, saves, and then checks the sent body, the stored driver record,
 * the image and the driver home's reload. AppHost is created per test and stopped in tearDown.
 */
package com.miradex.shargo.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.driver.SGDriverHomeA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Edit profile as a driver: reached from the driver profile's edit button. */
@RunWith(RobolectricTestRunner.class)
public class SGEditProfileADriverTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void driverChangesNamePhoneAndTransportAndKeepsThePhoto() {
        // Puts an image on the server before sign-in, so the test can prove the save leaves it
        // alone.
        host.call("PUT", "/drivers", "driver-token-1", "{\"profileImageData\":\"cGhvdG8=\"}");
        host.signInDriver();
        host.tab(R.id.driver_tab_layout, 3);
        host.click(R.id.third_image);
        assertEquals(List.of("Carlos Ruiz", "carlos@example.com", "600333444"), host.texts().subList(0, 3));
        host.type(R.id.edit_firstname, "Carlos Ruiz Diaz");
        host.type(R.id.edit_phonenumber, "600999888");
        // Picks the transport that the body later carries as 2.
        host.click(R.id.carView);
        // Marks where the call log stood before Save, so the slots check looks only at calls made
        // after it.
        int before = host.calls().size();
        host.click(R.id.edit_profile_save_button);
        // skip(1) passes over the set-up PUT sent directly to the server, leaving the screen's own
        // save.
        JsonObject sent = JsonParser.parseString(host.server.requests().stream()
                .filter(r -> r.toString().equals("PUT /drivers")).skip(1).findFirst().get().body).getAsJsonObject();
        assertEquals("Carlos Ruiz Diaz", sent.get("firstName").getAsString());
        // The whole typed name goes into firstName, and lastName is sent empty.
        assertEquals("", sent.get("lastName").getAsString());
        assertEquals("600999888", sent.get("phone").getAsString());
        assertEquals(2, sent.get("transport").getAsInt());
        // The server stores transport as an array, so one choice reads back as [2].
        assertEquals("[2]", host.driver().get("transport").toString());
        // The stored image URL is made relative to the fake server, and fetching it still gives
        // what the set-up PUT stored.
        assertEquals("photo", host.call("GET", host.driver().get("imageUrl").getAsString().replace(host.server.url(), ""), "", null));
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        // The screen closes; the home hears of the new transport and reloads its slots.
        assertEquals(SGDriverHomeA.class, host.front().getClass());
        assertTrue(host.calls().subList(before, host.calls().size()).contains("GET /drivers/slots/calendar"));
        assertTrue(host.texts().stream().anyMatch(text -> text.startsWith("Carlos Ruiz Diaz")));
    }
}
