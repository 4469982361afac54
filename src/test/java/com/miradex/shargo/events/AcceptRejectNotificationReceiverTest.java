/*
 * Robolectric tests of the accept and reject actions on a delivery-offer notification. The @Before
 * method puts a driver online and grants Do Not Disturb policy access. offer() sends the app to
 * the background, pushes a new order and returns the posted notification. The tests then fire an
 * action's PendingIntent, settle, and check the POST sent, the delivery's status, whether the app
 * came forward and that the notification is gone.
 */
package com.miradex.shargo.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AcceptRejectNotificationReceiverTest {

    private final AppHost host = new AppHost();
    /**
     * The initialiser uses host.app, so it must follow the host field.
     */
    private final NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void onlineDriver() {
        // An online driver who let the app ring offers through Do Not Disturb.
        host.driverOnline();
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The driver leaves the app; a sender orders and the offer arrives as a push. Gives its notification. */
    private Notification offer() {
        host.home();
        host.push("newdeliver", "New delivery", host.orderDelivery(1));
        // Only the offer has been posted, so it is the first notification.
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    private String status() {
        return host.delivery(host.server.lastDeliveryId()).get("status").getAsString();
    }

    private List<String> posted(String path) {
        return host.server.requests().stream().filter(r -> r.method.equals("POST") && r.path.equals(path))
                .map(r -> r.body).collect(Collectors.toList());
    }

    @Test
    public void acceptFromTheNotificationAcceptsAndOpensTheApp() throws Exception {
        host.signInDriver();
        // actions[0] is accept here; the reject test uses actions[1].
        offer().actions[0].actionIntent.send();
        // Runs the pending work, so the receiver's request and any activity start finish before
        // the checks.
        host.settle();
        // The accept endpoint carries a /v1 prefix and the reject endpoint does not; each body
        // holds the delivery id.
        assertEquals(List.of("deliverId=" + host.server.lastDeliveryId()), posted("/v1/drivers/delivers/accept"));
        assertEquals("assigned", status());
        assertEquals(SGDriverMapPoolActivity.class, host.front().getClass());
        assertTrue(AppVisibility.isAppInForeground());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void acceptFromTheNotificationWithoutAConnectionStillOpensTheApp() throws Exception {
        host.signInDriver();
        Notification offer = offer();
        // The server goes down only after the notification is posted, so only the accept call
        // fails.
        host.serverDown(true);
        offer.actions[0].actionIntent.send();
        host.settle();
        assertTrue(AppVisibility.isAppInForeground());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void rejectFromTheNotificationRejectsAndLeavesTheAppClosed() throws Exception {
        host.signInDriver();
        offer().actions[1].actionIntent.send();
        host.settle();
        assertEquals(List.of("deliverId=" + host.server.lastDeliveryId()), posted("/drivers/delivers/reject"));
        // A rejected offer leaves the delivery in the no_found status.
        assertEquals("no_found", status());
        assertFalse(AppVisibility.isAppInForeground());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void acceptWithTheMapPoolOpenIsTakenThereOnce() throws Exception {
        // A delivery accepted directly on the server makes sign-in land on the map pool, as the
        // next line checks.
        host.call("POST", "/v1/drivers/delivers/accept?deliverId=" + host.orderDelivery(1), "driver-token-1", null);
        assertEquals(SGDriverMapPoolActivity.class, host.signInDriver().getClass());
        offer().actions[0].actionIntent.send();
        host.settle();
        // The map pool, still open behind, listens for the action and accepts in place.
        assertEquals(List.of("deliverId=" + host.server.lastDeliveryId()), posted("/v1/drivers/delivers/accept"));
        assertEquals("assigned", status());
        // The single accept POST is still made, but here the app is not brought forward.
        assertFalse(AppVisibility.isAppInForeground());
    }
}
