/*
 * Walks the two-step sign-up screen: name and phone first, then email and password, with one
 * button serving as Next and then as Finish. Results are checked on screen, in the server's state
 * and in DataManager. In the server's state, the newest entry of the senders array is the account
 * just made. Whether the button is enabled is read from its clickable flag, and each test launches
 * afresh with the host stopped afterwards.
 */
package com.miradex.shargo.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.sender.SGSenderHomeA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SGRegisterATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private void openRegister() {
        host.launch();
        host.click(R.id.signinTitle);
    }

    private boolean nextEnabled() {
        // Clickability, not visibility, marks the button as enabled.
        return host.front().findViewById(R.id.register_next_button).isClickable();
    }

    /** Name and phone, Next, then email and password, Finish. */
    private void register(String email) {
        openRegister();
        host.type(R.id.register_name_field, "Marta");
        host.type(R.id.register_phone_field, "612345678");
        host.click(R.id.register_next_button);
        host.type(R.id.create_account_email_field, email);
        host.type(R.id.create_account_password_field, "marta1234");
        // The same button now finishes the sign-up, and the account appears in the server's state.
        host.click(R.id.register_next_button);
    }

    @Test
    public void newSenderLandsOnSenderHomeSignedInAndWelcomed() {
        register("marta@example.com");
        assertEquals(SGSenderHomeA.class, host.front().getClass());
        assertTrue(host.dialogTexts().contains(host.app.getString(R.string.welcome_to_shargo_popup_title)));
        JsonArray senders = host.server.state().getAsJsonArray("senders");
        // The account just made is the last entry the server holds under senders.
        JsonObject created = senders.get(senders.size() - 1).getAsJsonObject();
        assertEquals("marta@example.com", created.get("email").getAsString());
        assertEquals("612345678", created.get("phone").getAsString());
        assertEquals(created.get("authToken").getAsString(), DataManager.getInstance().getSender().getAuthToken());
        // The installation must carry the new account's _id, compared as raw JSON values.
        assertEquals(created.get("_id"), host.server.state().getAsJsonArray("installations").get(0).getAsJsonObject().get("userId"));
    }

    @Test
    public void takenEmailShowsServersErrorAndLetsTheUserTryAgain() {
        register("lucia@example.com");
        assertEquals(SGRegisterA.class, host.front().getClass());
        // A taken address is reported with the server's own message, and the sign-up screen stays
        // in front.
        assertTrue(host.dialogTexts().toString(), host.dialogTexts().contains("Ya existe una cuenta con ese email"));
        // The button must take taps again so the user can change the email and retry.
        assertTrue(nextEnabled());
    }

    @Test
    public void nextWaitsForNameAndNinePhoneDigitsThenForValidEmailAndPassword() {
        openRegister();
        host.type(R.id.register_phone_field, "612345678");
        // A nine-digit phone alone does not enable the button without a name.
        assertFalse(nextEnabled());
        host.type(R.id.register_name_field, "Marta");
        // With eight digits the button stays off; the ninth digit turns it on.
        host.type(R.id.register_phone_field, "61234567");
        assertFalse(nextEnabled());
        host.type(R.id.register_phone_field, "612345678");
        assertTrue(nextEnabled());
        host.click(R.id.register_next_button);
        // The second step starts with the button off again, until its own fields are valid.
        assertFalse(nextEnabled());
        // An address without an @ keeps the button off, even with a password typed.
        host.type(R.id.create_account_email_field, "marta.example.com");
        host.type(R.id.create_account_password_field, "marta1234");
        assertFalse(nextEnabled());
        host.type(R.id.create_account_email_field, "marta@example.com");
        assertTrue(nextEnabled());
    }

    @Test
    public void driverSignUpLinkOpensItsWebPage() {
        openRegister();
        host.front().findViewById(R.id.register_explanation_text).performClick();
        // The link opens no screen of the app; it sends a view intent carrying the driver sign-up
        // web address, which Robolectric records as the next started activity.
        Intent browser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://dashboard.delivery.example/driver/signupStart/", browser.getDataString());
    }
}
