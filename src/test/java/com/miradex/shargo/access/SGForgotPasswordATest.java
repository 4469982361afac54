/*
 * Walks the password-recovery screen, reached from the login screen, with AppHost running the app
 * and its API server. The tests check when the recover button takes taps and what each server
 * answer leads to. They also check the request that was sent, read from the server's recorded
 * requests. Each test launches afresh, and the host is stopped after it.
 */
package com.miradex.shargo.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SGForgotPasswordATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the start: login screen, "forgot password", the email typed. */
    private void openWithEmail(String email) {
        host.launch();
        host.click(R.id.loginTitle);
        assertEquals(SGForgotPasswordA.class, host.click(R.id.forgotPassword).getClass());
        host.type(R.id.register_email, email);
    }

    @Test
    public void recoverButtonTakesTapsOnlyOnceTheEmailIsValid() {
        host.launch();
        host.click(R.id.loginTitle);
        host.click(R.id.forgotPassword);
        // Before any email is typed the button refuses taps; typing one valid address makes it
        // clickable.
        assertFalse(host.front().findViewById(R.id.recover_password_button).isClickable());
        host.type(R.id.register_email, "lucia@example.com");
        assertTrue(host.front().findViewById(R.id.recover_password_button).isClickable());
    }

    @Test
    public void knownEmailGetsCheckInboxMessageAndScreenCloses() {
        openWithEmail("lucia@example.com");
        assertEquals(SGLoginA.class, host.click(R.id.recover_password_button).getClass());
        assertEquals(host.app.getString(R.string.check_inbox), ShadowToast.getTextOfLatestToast());
        // The recovery request is the last one the server recorded. Its text gives the method and
        // path, and its body is form-encoded, so the @ appears as %40.
        ApiServer.Request forgot = host.server.requests().get(host.server.requests().size() - 1);
        assertEquals("POST /password/forgot email=lucia%40example.com", forgot + " " + forgot.body);
    }

    @Test
    public void unknownEmailShowsInvalidEmailAndStays() {
        openWithEmail("nobody@example.com");
        // The click hands back the front activity, which is still the recovery screen because an
        // unknown address does not close it.
        assertEquals(SGForgotPasswordA.class, host.click(R.id.recover_password_button).getClass());
        assertEquals(host.app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsError() {
        openWithEmail("lucia@example.com");
        // The server goes down only after the screen is open, so launch and navigation work and
        // only the tap that follows meets the outage.
        host.serverDown(true);
        host.click(R.id.recover_password_button);
        assertTrue(host.dialogTexts().toString(), host.dialogTexts().contains("Server error"));
    }
}
