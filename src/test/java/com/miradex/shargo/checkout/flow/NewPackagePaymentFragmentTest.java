/*
 * Drives the checkout's payment step through the real screens against the test host's API server,
 * then checks what reached the server and what the user sees. Each test starts on the payment
 * fragment, reached by walking the fare screen and tapping the pay button, and stops the host
 * afterwards. Requests are read back as method-and-path strings and JSON bodies, and the outcome
 * is read from the latest dialog. Before tapping the call-to-action, tests change the server's
 * sender record to choose a path: whitelisted, promotions emptied, or the default that opens the
 * drop-in.
 */
package com.miradex.shargo.checkout.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.dropin.PaidDropIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.sender.SGSenderHomeA;
import com.miradex.shargo.sender.newpackage.SGNewPackageA;
import com.miradex.shargo.sender.newpackage.TransportFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.ApiServer;

/** The order Puerta del Sol to Retiro for Ana, by motorbike with the sender's promotion. */
@RunWith(RobolectricTestRunner.class)
public class NewPackagePaymentFragmentTest {

    private final AppHost host = new AppHost();

    /**
     * Public because the first test calls it again to walk a second order to payment in the same
     * host.
     */
    @Before
    public void walkToPayment() {
        TransportFragmentTest.toFares(host);
        host.click(R.id.send_package_go_to_pay_button);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private View fragment(String tag) {
        return TransportFragmentTest.fragment(host, tag);
    }

    /**
     * Gives the body of the first recorded POST /delivers, or null when no delivery was requested;
     * tests use null to prove the order never reached the server.
     */
    private JsonObject deliveryRequest() {
        for (ApiServer.Request request : host.server.requests()) {
            if (request.toString().equals("POST /delivers")) {
                return JsonParser.parseString(request.body).getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Returns null once the latest dialog is dismissed, so a closed dialog fails the message check
     * instead of yielding stale text.
     */
    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.dialog_1_message)).getText().toString() : null;
    }

    @Test
    public void whitelistedSenderGetsTheDeliveryAtOnce() {
        assertTrue(host.texts().containsAll(java.util.List.of("Motorbike", "Puerta del Sol 1, 28013 Madrid", "As soon as possible")));
        // With the whitelist flag set on the server's sender record, the order goes out without a
        // payment nonce, as the assertFalse on paymentNonce checks.
        host.sender().addProperty("whitelist", 1);
        fragment("paymentFragment").findViewById(R.id.cta_button).performClick();
        host.settle();

        // The client token and cards are still fetched on the whitelisted path.
        assertTrue(host.server.requests().toString().contains("GET /payments/clienttokenandcards"));
        JsonObject sent = deliveryRequest();
        // The fare screen showed the motorbike, and the request carries transport 1.
        assertEquals(1, sent.get("transport").getAsInt());
        assertEquals("promo-bienvenida", sent.get("promotion").getAsString());
        assertFalse(sent.has("paymentNonce"));
        assertNotNull(host.server.lastDeliveryId());
        assertEquals("Your order has been placed", dialogMessage());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_1_ok_btn).performClick();
        // Confirming the dialog must land on the sender home; settle's result here is the front
        // activity.
        assertEquals(SGSenderHomeA.class, host.settle().getClass());
        assertTrue(host.texts().contains("Puerta del Sol 1, 28013 Madrid"));
        // The first order brings the invitation to invite friends; a second one does not.
        String invite = host.app.getString(R.string.member_get_member_title);
        assertTrue(host.dialogTexts().contains(invite));
        host.clickInDialog(R.id.closeMemberDialog);
        // Calls the @Before step directly to place a second order in the same host, so the server
        // already holds one delivery for this sender.
        walkToPayment();
        fragment("paymentFragment").findViewById(R.id.cta_button).performClick();
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_1_ok_btn).performClick();
        host.settle();
        // After the second order is confirmed, the invite dialog must not appear again.
        assertFalse(host.dialogTexts().contains(invite));
    }

    @Test
    public void unpaidDropInCreatesNoDelivery() {
        // Without the whitelist flag the tap opens the drop-in, which answers unpaid, so the
        // screen stays on the order activity and the button is enabled again for a retry.
        fragment("paymentFragment").findViewById(R.id.cta_button).performClick();
        host.settle();
        assertTrue(host.server.requests().toString().contains("GET /payments/clienttokenandcards"));
        assertEquals(null, deliveryRequest());
        assertEquals(SGNewPackageA.class, host.front().getClass());
        assertTrue(fragment("paymentFragment").findViewById(R.id.cta_button).isEnabled());
    }

    @Test
    public void paidDropInSendsNonceAndDeviceData() throws InterruptedException {
        // Captured before the tap because the drop-in result must be delivered to this activity.
        Activity order = host.front();
        fragment("paymentFragment").findViewById(R.id.cta_button).performClick();
        // The host would run the drop-in stand-in, which answers unpaid: this test answers first.
        ShadowActivity shadow = shadowOf(order);
        // Waits at most 500 rounds of 10 ms, idling the main looper and sleeping each round, until
        // the fragment has started an activity for result; the sleep gives work off the main
        // thread time to finish before the next idle.
        for (int i = 0; i < 500 && shadow.peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        Intent dropIn = shadow.getNextStartedActivityForResult().intent;
        // Answers the started intent with a paid result, so the fragment sends the nonce and
        // device data.
        shadow.receiveResult(dropIn, Activity.RESULT_OK, new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, PaidDropIn.result()));
        host.settle();

        JsonObject sent = deliveryRequest();
        assertEquals("fake-valid-nonce", sent.get("paymentNonce").getAsString());
        assertEquals("{}", sent.get("deviceData").getAsString());
        assertEquals("Your order has been placed", dialogMessage());
    }

    @Test
    public void refusedDeliveryShowsThePaymentError() {
        host.sender().addProperty("whitelist", 1);
        // The promotion the fare offered is used up before the order is sent.
        host.sender().add("promotions", new com.google.gson.JsonArray());
        fragment("paymentFragment").findViewById(R.id.cta_button).performClick();
        host.settle();
        // The delivery request is sent, but the server refuses it, so no delivery id is stored and
        // the payment error dialog shows.
        assertNotNull(deliveryRequest());
        assertEquals(null, host.server.lastDeliveryId());
        assertEquals("Error processing payment", dialogMessage());
    }
}
