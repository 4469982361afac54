/*
 * Checks the terms screen that appears at start when the server marks a signed-in user with a
 * newer terms version. newTermsFor signs in as sender or driver, flags the first record of that
 * user list, and relaunches onto the terms screen; confirm taps the button and checks the PUT it
 * sent. The tests then check the home reached, that the flag was removed from server state, and
 * the links in the terms text.
 */
package com.miradex.shargo.custom_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.sender.SGSenderHomeA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SGNewTermsATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** The user signed in; the server publishes new terms; the next start shows them. Gives the user's state. */
    private JsonObject newTermsFor(String users) {
        if (users.equals("drivers")) {
            host.signInDriver();
        } else {
            host.signInSender();
        }
        // The returned object is the server's live record, so later asserts can see the server
        // remove newTermsVersion from it.
        JsonObject user = host.server.state().getAsJsonArray(users).get(0).getAsJsonObject();
        user.addProperty("newTermsVersion", "2");
        assertEquals(SGNewTermsA.class, host.relaunch().getClass());
        return user;
    }

    private void confirm(String update) {
        host.click(R.id.new_terms_confirm);
        List<ApiServer.Request> requests = host.server.requests();
        // Finds the first request with this method and path; get() throws when none was sent,
        // which fails the test.
        ApiServer.Request put = requests.stream().filter(r -> r.toString().equals(update)).findFirst().get();
        // The body sends the version as the number 2, although the flag was set as the string "2".
        assertEquals("{\"termsVersion\":2}", put.body);
    }

    @Test
    public void senderConfirmsAndReachesSenderHome() {
        JsonObject sender = newTermsFor("senders");
        confirm("PUT /senders");
        assertEquals(SGSenderHomeA.class, host.front().getClass());
        assertFalse(sender.has("newTermsVersion"));
    }

    @Test
    public void driverConfirmsAndReachesDriverHome() {
        JsonObject driver = newTermsFor("drivers");
        confirm("PUT /drivers");
        assertEquals(SGDriverHomeA.class, host.front().getClass());
        assertFalse(driver.has("newTermsVersion"));
    }

    @Test
    public void linksOpenTermsAndPrivacyPages() {
        newTermsFor("senders");
        TextView text = host.front().findViewById(R.id.terms_text);
        List<String> opened = new ArrayList<>();
        // Clicks each clickable span in text order and records the data URL of the activity each
        // click starts, so the list checks both links and their order.
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(text);
            opened.add(shadowOf(host.app).getNextStartedActivity().getDataString());
        }
        assertEquals(List.of("https://www.parcel-service.example/es/terminos",
                "https://www.parcel-service.example/es/politica-de-privacidad"), opened);
    }
}
