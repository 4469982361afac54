package com.miradex.shargo.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.driver.SGDriverHomeA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.stream.Collectors;

/** Edit profile as a driver: reached from the driver profile's edit button. */
@RunWith(RobolectricTestRunner.class)
public class SGEditProfileADriverTest {

    private final AppHost host = new AppHost();
    private Activity edit;

    @Before
    public void openEditProfile() {
        Activity home = host.signInDriver();
        ((TabLayout) home.findViewById(R.id.driver_tab_layout)).getTabAt(3).select();
        host.settle();
        edit = host.click(R.id.third_image);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private JsonObject driver() {
        return host.server.state().getAsJsonArray("drivers").get(0).getAsJsonObject();
    }

    private List<JsonObject> updates() {
        return host.server.requests().stream().filter(r -> r.method.equals("PUT") && r.path.equals("/drivers"))
                .map(r -> JsonParser.parseString(r.body).getAsJsonObject()).collect(Collectors.toList());
    }

    @Test
    public void driverChangesNamePhoneAndTransport() {
        assertEquals(List.of("Carlos Ruiz", "carlos@example.com", "600333444"), host.texts().subList(0, 3));
        host.type(R.id.edit_firstname, "Carlos Ruiz Diaz");
        host.type(R.id.edit_phonenumber, "600999888");
        host.click(R.id.carView);
        int before = host.server.requests().size();
        host.click(R.id.edit_profile_save_button);
        JsonObject sent = updates().get(0);
        assertEquals("Carlos Ruiz Diaz", sent.get("firstName").getAsString());
        assertEquals("", sent.get("lastName").getAsString());
        assertEquals("600999888", sent.get("phone").getAsString());
        assertEquals(2, sent.get("transport").getAsInt());
        assertEquals("[2]", driver().get("transport").toString());
        assertEquals("Success update profile", ShadowToast.getTextOfLatestToast());
        // The screen closes; the home hears of the new transport and reloads its slots.
        assertEquals(SGDriverHomeA.class, host.front().getClass());
        assertTrue(host.server.requests().subList(before, host.server.requests().size()).stream()
                .anyMatch(r -> r.path.equals("/drivers/slots/calendar")));
        assertTrue(host.texts().stream().anyMatch(text -> text.startsWith("Carlos Ruiz Diaz")));
    }

    @Test
    public void withoutANameNothingIsSent() {
        host.type(R.id.edit_firstname, "");
        host.click(R.id.edit_profile_save_button);
        assertEquals("Empty fields", ShadowToast.getTextOfLatestToast());
        assertTrue(updates().isEmpty());
        assertEquals(SGEditProfileA.class, host.front().getClass());
    }

    @Test
    public void aPhotoFromTheGalleryIsSent() {
        host.click(R.id.edit_profile_image);
        Intent pick = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://gallery.example/photos/7");
        shadowOf(host.app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        host.click(R.id.edit_profile_save_button);
        assertTrue(updates().get(0).get("profileImageData").getAsString().length() > 0);
        assertTrue(driver().get("imageUrl").getAsString().endsWith("/images/5f0000000000000000000d01"));
    }
}
