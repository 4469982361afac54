/*
 * Tests the sender home after sign-in: its tabs, and the dialogs and tooltips that server state
 * drives. Each test changes the fake server's state (latest build, referral popup flags, a
 * delivered order) or the notification shadow before signInSender or relaunch, so the home reads
 * the change when it starts. Intents that leave the app are collected in host.outside for
 * checking. leaveAndComeBack opens promotions and goes back so the home resumes, which lets tests
 * check that a dialog already answered does not come back.
 */
package com.miradex.shargo.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SGSenderHomeATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** Opens the promotions from the profile tab and comes back: the home resumes. */
    private void leaveAndComeBack() {
        host.tab(R.id.tab_layout, 2);
        host.clickText(host.front().getString(R.string.promotions));
        assertEquals(SGPromotionsA.class, host.front().getClass());
        // host.back returns the activity on front once back has been handled.
        assertEquals(SGSenderHomeA.class, host.back().getClass());
    }

    @Test
    public void signedInSenderOpensOnHomeOfThreeTabs() {
        Activity home = host.signInSender();

        assertEquals(SGSenderHomeA.class, home.getClass());
        assertEquals(3, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());
        // The pager opens on the middle page, index 1 of the three tabs.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(host.texts().contains(home.getString(R.string.new_delivery)));
    }

    @Test
    public void newerBuildOnServerPromptsUpdateOnceAndOpensStore() {
        // Raising the server's latest build number before sign-in is what brings up the update
        // dialog.
        host.server.state().getAsJsonObject("latestVersion").addProperty("buildNumber", 1921);
        Activity home = host.signInSender();

        assertTrue(host.dialogTexts().contains(home.getString(R.string.update_available)));
        host.clickInDialog(R.id.dialog_2_yes_btn);
        // Yes sends a store intent out of the app and closes the dialog.
        assertEquals("market://details?id=com.miradex.shargo", host.outside.get(0).getDataString());
        assertFalse(host.dialogTexts().contains(home.getString(R.string.update_available)));

        leaveAndComeBack();
        // Once answered, the update prompt does not return when the home resumes.
        assertFalse(host.dialogTexts().contains(home.getString(R.string.update_available)));
    }

    @Test
    public void referralFlagsFromServerShowInviteDialogsThatShareAndCopyTheLink() {
        host.signInSender();
        JsonObject popup = host.sender().getAsJsonObject("popup");
        popup.addProperty("mgmCompletedGuest", true);
        popup.add("mgmCompletedHost", JsonParser.parseString("[{\"firstName\": \"María José\", \"imageUrl\": \"" + host.server.url() + "/images/ana\"}]"));
        // The flags are written into the server's sender after sign-in, so a relaunch is needed
        // for the home to read them.
        Activity home = host.relaunch();

        // Both referral dialogs are up together: the guest's, and the host's naming the referred
        // user.
        assertTrue(host.dialogTexts().containsAll(Arrays.asList(home.getString(R.string.member_get_member_35_description, "María José"),
                home.getString(R.string.member_get_member_15_title))));
        String link = host.sender().get("referralUrl").getAsString();
        host.clickInDialog(R.id.inviteFriendButton);
        // Sharing goes through a chooser that wraps an ACTION_SEND; its text is the sender's first
        // name, the invite text and the referral link, separated by spaces.
        assertEquals(Intent.ACTION_CHOOSER, host.outside.get(0).getAction());
        Intent share = host.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Lucia " + home.getString(R.string.invite_friend_text) + " " + link, share.getStringExtra(Intent.EXTRA_TEXT));
        host.clickInDialog(R.id.clipboardButton);
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        host.clickInDialog(R.id.closeMemberDialog);
        // Two taps on the close button, one for each referral dialog.
        host.clickInDialog(R.id.closeMemberDialog);
        leaveAndComeBack();
        // Closed referral dialogs stay closed after the home resumes.
        assertTrue(host.dialogTexts().isEmpty());
    }

    @Test
    public void disabledNotificationsAskToOpenSettings() {
        // The shadow reports notifications as disabled before sign-in, so the home asks on start.
        shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Activity home = host.signInSender();

        assertTrue(host.dialogTexts().contains(home.getString(R.string.notifications_disabled_title)));
        // button1 is the AlertDialog's positive button; it opens this app's details settings.
        host.clickInDialog(android.R.id.button1);
        Intent settings = host.outside.get(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.miradex.shargo", settings.getDataString());
    }

    /** The tooltip on the history tab gives way, once the tab is open, to the history's own. */
    @Test
    public void deliveryToRateShowsTooltipOnHistoryTabThenInTheHistory() {
        JsonObject delivered = host.delivery(host.orderDelivery(1));
        delivered.addProperty("status", "delivered");
        delivered.addProperty("driverId", "5f0000000000000000000d01");
        Activity home = host.signInSender();
        // Virtual time moves on 2 s so the tooltip the home schedules after start gets shown.
        host.advance(Duration.ofSeconds(2));

        PopupWindow onTab = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(onTab.isShowing());
        assertEquals(home.getString(R.string.pending_rating), ((TextView) onTab.getContentView()).getText().toString());
        host.tab(R.id.tab_layout, 0);
        // Opening the history tab dismisses the tab's tooltip.
        assertFalse(onTab.isShowing());
        host.advance(Duration.ofMillis(600));
        host.advance(Duration.ofSeconds(2));
        PopupWindow inHistory = shadowOf(host.app).getLatestPopupWindow();
        // After 600 ms and another 2 s a second popup, not the tab's own, shows the same
        // pending-rating text inside the history.
        assertTrue(inHistory != onTab && inHistory.isShowing());
        assertEquals(home.getString(R.string.pending_rating), ((TextView) inHistory.getContentView()).getText().toString());
    }
}
