/*
 * Robolectric tests of the sender's edit-profile screen. editProfile signs in and opens it from
 * the profile tab. The tests then cover picking a photo through the gallery intent, saving,
 * rejecting an empty name, and hiding the payment-methods button for a whitelisted sender. The
 * picked photo is fed in by answering the pick intent and registering image bytes with the shadow
 * content resolver, so the screen reads a real JPEG.
 */
package com.miradex.shargo.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.sender.SGSenderHomeA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SGEditProfileATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the app's start: the profile tab, then its edit icon. */
    private Activity editProfile() {
        host.signInSender();
        host.tab(R.id.tab_layout, 2);
        return host.click(R.id.edit_image);
    }

    @Test
    public void senderEditsNamePhoneAndPhotoAndSavesThem() {
        Activity edit = editProfile();
        assertEquals(SGEditProfileA.class, edit.getClass());
        assertTrue(host.texts().containsAll(Arrays.asList("Lucia Garcia", "lucia@example.com", "600111222")));
        // The seed sender is not whitelisted, so the payment-methods button shows.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.change_payment_methods).getVisibility());

        host.click(R.id.edit_profile_image);
        // host.outside collects the intents that left the app; the gallery pick is the first one.
        Intent pick = host.outside.get(0);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri photo = Uri.parse("content://gallery.example/images/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8×8 bitmap compressed at quality 90 gives genuine JPEG bytes that the screen can
        // decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Registers those bytes under the photo URI, so opening that URI through the resolver
        // returns them.
        shadowOf(host.app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        // Hands the activity the gallery's answer, as if the user had chosen the photo.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        host.type(R.id.edit_firstname, "Lucia Perez");
        host.type(R.id.edit_phonenumber, "600999000");
        // Save closes the screen, so the returned front activity is the sender home.
        Activity home = host.click(R.id.edit_profile_save_button);

        JsonObject sent = JsonParser.parseString(host.server.requests().stream()
                .filter(r -> r.method.equals("PUT") && r.path.equals("/senders")).findFirst().get().body).getAsJsonObject();
        assertEquals("Lucia Perez", sent.get("firstName").getAsString());
        assertFalse(sent.get("profileImageData").getAsString().isEmpty());
        assertEquals("600999000", host.sender().get("phone").getAsString());
        assertTrue(host.sender().has("imageUrl"));
        assertEquals(edit.getString(R.string.success_update_profile), ShadowToast.getTextOfLatestToast());
        assertEquals(SGSenderHomeA.class, home.getClass());
        // List contains needs an exact match, and the home's text for the name ends in a space.
        assertTrue(host.texts().contains("Lucia Perez "));

        // Saved again with only a new name: the photo stays.
        String url = host.sender().get("imageUrl").getAsString().replace(host.server.url(), "");
        // The stored photo's bytes before the second save, for comparison afterwards.
        String bytes = host.call("GET", url, "", null);
        host.click(R.id.edit_image);
        host.type(R.id.edit_firstname, "Lucia");
        host.click(R.id.edit_profile_save_button);
        // A save with no new photo leaves the stored bytes unchanged.
        assertEquals(bytes, host.call("GET", url, "", null));
    }

    @Test
    public void whitelistedSenderHasNoPaymentMethodsButton() {
        // Set on the server record before sign-in, so the screen sees the flag when it loads.
        host.sender().addProperty("whitelist", 1);
        Activity edit = editProfile();

        assertEquals(View.GONE, edit.findViewById(R.id.change_payment_methods).getVisibility());
    }

    @Test
    public void aMissingNameIsNotSent() {
        Activity edit = editProfile();
        host.type(R.id.edit_firstname, "");
        host.click(R.id.edit_profile_save_button);

        assertEquals(edit.getString(R.string.empty_fields), ShadowToast.getTextOfLatestToast());
        // The empty-name check stops the save before any request is made.
        assertTrue(host.server.requests().stream().noneMatch(r -> r.method.equals("PUT") && r.path.equals("/senders")));
        assertEquals(SGEditProfileA.class, host.front().getClass());
    }
}
