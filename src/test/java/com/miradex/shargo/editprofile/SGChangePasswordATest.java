/*
 * Robolectric tests that take a signed-in sender from the profile tab to the change-password
 * screen, submit it, and check both the request the fake API server saw and the password it
 * stored. changePassword does the whole navigation and submission, and password() reads the result
 * back from the host's sender record. Each test gets a fresh AppHost, which tearDown stops.
 */
package com.miradex.shargo.editprofile;

import static org.junit.Assert.assertEquals;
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
public class SGChangePasswordATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** Signed-in sender: profile tab, edit profile, change password, both passwords typed, Save. */
    private void changePassword(String current) {
        host.signInSender();
        host.tab(R.id.tab_layout, 2);
        // click returns the activity in front after the tap, so each class check confirms the
        // navigation step landed before any typing.
        assertEquals(SGEditProfileA.class, host.click(R.id.edit_image).getClass());
        assertEquals(SGChangePasswordA.class, host.click(R.id.change_password_button).getClass());
        host.type(R.id.change_password_current, current);
        host.type(R.id.change_password_new, "lucia5678");
        host.click(R.id.change_password_save_button);
    }

    private String password() {
        // Reads the server-side sender record, not the screen, so the assertion shows what was
        // actually saved.
        return host.sender().get("password").getAsString();
    }

    @Test
    public void senderChangesPasswordFromEditProfile() {
        changePassword("lucia1234");
        // Save is the last action in changePassword, so the newest recorded request is the change
        // itself.
        ApiServer.Request change = host.server.requests().get(host.server.requests().size() - 1);
        // A request prints as method and path; its form-encoded body is appended to match both at
        // once.
        assertEquals("POST /senders/password/change currentPassword=lucia1234&newPassword=lucia5678", change + " " + change.body);
        assertEquals(host.app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertEquals(SGEditProfileA.class, host.front().getClass());
        assertEquals("lucia5678", password());
    }

    @Test
    public void wrongCurrentPasswordShowsServersErrorAndStays() {
        changePassword("wrong-password");
        assertEquals(SGChangePasswordA.class, host.front().getClass());
        // The dialog texts double as the failure message, so a mismatch shows what was on screen.
        assertTrue(host.dialogTexts().toString(), host.dialogTexts().contains("La contraseña actual no es correcta"));
        // The seed password survives a rejected change.
        assertEquals("lucia1234", password());
    }
}
