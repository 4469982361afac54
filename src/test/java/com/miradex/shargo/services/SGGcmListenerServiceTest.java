/*
 * Robolectric tests of the push listener: how a push with a deep-link id is shown. When the
 * sender's home is open, the push becomes an info dialog and no notification is posted. Otherwise
 * each known id posts a notification on a channel, which opens the splash screen, or the driver
 * home for "removeDelivery", and an unknown id posts nothing. A "newdeliver" offer uses its own
 * sound and Accept and Reject actions, and it raises the ring volume only when notification policy
 * access is granted.
 */
package com.miradex.shargo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.splash.SGSplashA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SGGcmListenerServiceTest {

    private final AppHost host = new AppHost();
    /**
     * Built from the host's app when the test object is created, so every push helper reads the
     * same manager.
     */
    private final NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void tearDown() {
        host.stop();
    }

    /** A push; gives the notification it posted, if any. */
    private Notification push(String deepLinkId) {
        notifications.cancelAll();
        host.push(deepLinkId, "Message " + deepLinkId, "d1");
        return shadowOf(notifications).getAllNotifications().isEmpty() ? null : shadowOf(notifications).getAllNotifications().get(0);
    }

    /** The event it posts reaches the open screen's subscriber, which shows the message. */
    @Test
    public void aDeliveryUpdateShowsOnTheOpenSenderHome() {
        host.signInSender();
        // With the home in front the message goes to the open screen as a dialog titled with the
        // info string, and no notification is posted.
        assertNull(push("driverfound"));
        assertTrue(host.dialogTexts().containsAll(List.of(host.app.getString(R.string.info), "Message driverfound")));
    }

    @Test
    public void inTheBackgroundEachPushShowsItsNotificationOnAChannel() {
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        String[] ids = {"driverfound", "deliverydelivered", "couriernear", "cancelDelivery", "stoprejectingdelivers",
                "disconnectDriver", "addDelivery", "modifyDelivery", "removeDelivery", "newdeliver"};
        for (String deepLinkId : ids) {
            Notification shown = push(deepLinkId);
            assertEquals("Message " + deepLinkId, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertNotNull(deepLinkId, notifications.getNotificationChannel(shown.getChannelId()));
            // Only "removeDelivery" opens the driver home; each other listed id opens the splash
            // screen.
            assertEquals(deepLinkId, deepLinkId.equals("removeDelivery") ? SGDriverHomeA.class.getName() : SGSplashA.class.getName(),
                    shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        assertNull(push("unknown"));
    }

    @Test
    public void anOfferRingsWithAcceptAndRejectAndTurnsTheVolumeUpOnlyWhenItMayBreakDoNotDisturb() {
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // With ring volume at 1 and no policy access, an offer still posts a notification but
        // leaves the volume unchanged.
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        assertNotNull(push("newdeliver"));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        Notification offer = push("newdeliver");
        // Once policy access is granted, the offer sets the ring stream to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals("android.resource://com.miradex.shargo/" + R.raw.flow_delivery_offer, String.valueOf(offer.sound));
        assertEquals("Accept Reject", offer.actions[0].title + " " + offer.actions[1].title);
        // The default of true in the read proves the content intent sets "sound" to false
        // explicitly.
        assertEquals(false, shadowOf(offer.contentIntent).getSavedIntent().getBooleanExtra("sound", true));
    }
}
