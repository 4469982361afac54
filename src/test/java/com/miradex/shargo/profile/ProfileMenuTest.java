/*
 * Tests signing out from the profile tab of the sender and the driver homes. signOut switches to
 * the profile tab, looks through the view tree for the visible list backed by ProfileAdapter,
 * scrolls to the second-to-last row, taps it, checks the confirmation text and confirms.
 * assertSignedOut then expects the access screen, a final signout request carrying that user's
 * token, no sender or driver left in DataManager, and the access screen again on relaunch. With
 * the server down, the sender stays on the home screen, sees a network error toast and is still
 * signed in after a relaunch.
 */
package com.miradex.shargo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.access.SGAccessA;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.profile.adapter.ProfileAdapter;
import com.miradex.shargo.sender.SGSenderHomeA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileMenuTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** On the home's profile tab, taps the "Sign out" row and confirms the dialog. */
    private void signOut(int tabs, int profileTab) {
        host.tab(tabs, profileTab);
        // The search starts at the decor view and skips lists that are hidden or use another
        // adapter, so only the profile list on screen is found.
        RecyclerView rows = findShown(host.front().getWindow().getDecorView());
        // Sign out is the row before the version's, the last.
        int signOutRow = rows.getAdapter().getItemCount() - 2;
        // Scrolling first gives the row a view holder; a row that was never laid out would give
        // null in the tap below.
        rows.scrollToPosition(signOutRow);
        host.settle();
        rows.findViewHolderForAdapterPosition(signOutRow).itemView.performClick();
        host.settle();
        assertTrue(host.dialogTexts().toString(), host.dialogTexts().contains(host.app.getString(R.string.sign_out_description)));
        host.clickInDialog(R.id.dialog_2_yes_btn);
    }

    /** The profile rows on screen. */
    private static RecyclerView findShown(View view) {
        // Depth-first, returning the first match; null when nothing matches, which leaves the
        // caller to fail on a NullPointerException.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() instanceof ProfileAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findShown(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sign-out reached the server with the user's token, the stored user went, the access screen and the next start show. */
    private void assertSignedOut(String token) {
        assertEquals(SGAccessA.class, host.front().getClass());
        ApiServer.Request last = host.server.requests().get(host.server.requests().size() - 1);
        // Joining the request's text and its authToken header lets one assertion check the method,
        // the path and the token together.
        assertEquals("GET /auth/signout " + token, last + " " + last.headers.get("authToken"));
        assertNull(DataManager.getInstance().getSender());
        assertNull(DataManager.getInstance().getDriver());
        assertEquals(SGAccessA.class, host.relaunch().getClass());
    }

    @Test
    public void senderSignsOutAndNextStartShowsAccess() {
        host.signInSender();
        signOut(R.id.tab_layout, 2);
        assertSignedOut("sender-token-1");
    }

    @Test
    public void driverSignsOutAndNextStartShowsAccess() {
        host.signInDriver();
        // The driver home has its own tab layout, with the profile at index 3 instead of 2.
        signOut(R.id.driver_tab_layout, 3);
        assertSignedOut("driver-token-1");
    }

    @Test
    public void unreachableServerKeepsSenderSignedIn() {
        host.signInSender();
        host.serverDown(true);
        signOut(R.id.tab_layout, 2);
        assertEquals(SGSenderHomeA.class, host.front().getClass());
        assertEquals("Error de red", ShadowToast.getTextOfLatestToast());
        host.serverDown(false);
        // A relaunch after the server is back still opens the home, so the failed sign-out left
        // the stored sender in place.
        assertEquals(SGSenderHomeA.class, host.relaunch().getClass());
    }
}
