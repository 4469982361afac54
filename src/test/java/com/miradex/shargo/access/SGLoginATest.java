/*
 * Covers signing in from the login screen against the API server that AppHost runs. A successful
 * sign-in is checked three ways: the home activity for the user's role, the user stored in
 * DataManager with the server's token, and what the app records afterwards. Failed attempts must
 * keep the login screen in front and show a message. The tests also check that no user is stored
 * and no sign-in request is sent.
 */
package com.miradex.shargo.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.TextView;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.sender.SGSenderHomeA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SGLoginATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private void openLogin() {
        host.launch();
        host.click(R.id.loginTitle);
    }

    @Test
    public void senderLandsOnSenderHomeStoredAndInstalled() {
        assertEquals(SGSenderHomeA.class, host.signInSender().getClass());
        assertEquals("sender-token-1", DataManager.getInstance().getSender().getAuthToken());
        // The installation registered after sign-in is tied to the sender's server id, read back
        // from the server's state.
        assertEquals("5f0000000000000000000a01", host.server.state().getAsJsonArray("installations")
                .get(0).getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void driverLandsOnDriverHomeWithActiveFlagAndIntegerId() {
        SGDriverHomeA home = (SGDriverHomeA) host.signInDriver();
        assertEquals("driver-token-1", DataManager.getInstance().getDriver().getAuthToken());
        // The server's isActive goes with the intent (the stored driver keeps no such column).
        assertEquals(host.driver().get("isActive").getAsInt(), home.getIntent().getExtras().get("isActive"));
        // The default of 0 makes a missing integer_id fail; the driver's integer id must be stored
        // as 1001.
        assertEquals(1001, host.app.getSharedPreferences("PREFERENCE", 0).getInt("integer_id", 0));
    }

    @Test
    public void wrongPasswordShowsServersErrorAndStoresNoUser() {
        // signIn hands back the front activity, and a wrong password leaves the login screen
        // there.
        assertEquals(SGLoginA.class, host.signIn("lucia@example.com", "wrong-password").getClass());
        // The dialog shows the server's own error text, not a string from the app's resources.
        assertTrue(host.dialogTexts().toString(), host.dialogTexts().contains("Email o contraseña incorrectos"));
        assertEquals(null, DataManager.getInstance().getSender());
    }

    @Test
    public void checksBeforeSendingShowTheirMessages() {
        openLogin();
        // Tapping Next with empty fields gives the invalid-email message first. Once the email is
        // valid, the five-letter password typed next is the one rejected.
        host.click(R.id.login_next);
        assertEquals(host.app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        host.type(R.id.signin_email, "lucia@example.com");
        host.type(R.id.signin_password, "lucia");
        host.click(R.id.login_next);
        assertEquals(host.app.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
        // Both checks stop the attempt inside the app, so the server's recorded calls hold no
        // sign-in.
        assertFalse(host.calls().contains("POST /auth/signin"));
    }

    @Test
    public void passwordShowsOnlyWhileTheButtonIsHeld() {
        openLogin();
        TextView password = host.front().findViewById(R.id.signin_password);
        long t = SystemClock.uptimeMillis();
        // Pressing the eye button switches the field to a visible password; releasing it restores
        // the masked text type.
        host.front().findViewById(R.id.view_password_button).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        host.front().findViewById(R.id.view_password_button).dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }
}
