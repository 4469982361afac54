package com.miradex.shargo.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.services.SGGcmListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AcceptRejectNotificationReceiverTest {

    private final AppHost host = new AppHost();
    private final NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void onlineDriver() {
        // An online driver who let the app ring offers through Do Not Disturb; the device plays sounds.
        host.server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().addProperty("status", 1);
        shadowOf(host.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The driver leaves the app; a sender orders and the offer arrives as a push. Gives its notification. */
    private Notification offer() {
        host.home();
        Bundle data = new Bundle();
        data.putString("deepLinkId", "newdeliver");
        data.putString("title", "Shargo");
        data.putString("message", "New delivery");
        data.putString("deliveryId", host.orderDelivery());
        Robolectric.buildService(SGGcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        host.settle();
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    private JsonObject delivery() {
        for (JsonElement delivery : host.server.state().getAsJsonArray("deliveries")) {
            if (delivery.getAsJsonObject().get("_id").getAsString().equals(host.server.lastDeliveryId())) {
                return delivery.getAsJsonObject();
            }
        }
        throw new AssertionError("no delivery");
    }

    private List<String> posted(String path) {
        return host.server.requests().stream().filter(r -> r.method.equals("POST") && r.path.equals(path))
                .map(r -> r.body).collect(Collectors.toList());
    }

    @Test
    public void acceptFromTheNotificationAcceptsAndOpensTheApp() throws Exception {
        host.signInDriver();
        offer().actions[0].actionIntent.send();
        host.settle();
        assertEquals(List.of("deliverId=" + host.server.lastDeliveryId()), posted("/v1/drivers/delivers/accept"));
        assertEquals("assigned", delivery().get("status").getAsString());
        assertEquals(SGDriverMapPoolActivity.class, host.front().getClass());
        assertTrue(AppVisibility.isAppInForeground());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void rejectFromTheNotificationRejectsAndLeavesTheAppClosed() throws Exception {
        host.signInDriver();
        offer().actions[1].actionIntent.send();
        host.settle();
        assertEquals(List.of("deliverId=" + host.server.lastDeliveryId()), posted("/drivers/delivers/reject"));
        assertEquals("no_found", delivery().get("status").getAsString());
        assertFalse(AppVisibility.isAppInForeground());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void acceptWithTheMapPoolOpenIsTakenThereOnce() throws Exception {
        host.call("POST", "/v1/drivers/delivers/accept?deliverId=" + host.orderDelivery(), "driver-token-1", null);
        assertEquals(SGDriverMapPoolActivity.class, host.signInDriver().getClass());
        offer().actions[0].actionIntent.send();
        host.settle();
        // The map pool, still open behind, listens for the action and accepts in place.
        assertEquals(List.of("deliverId=" + host.server.lastDeliveryId()), posted("/v1/drivers/delivers/accept"));
        assertEquals("assigned", delivery().get("status").getAsString());
        assertFalse(AppVisibility.isAppInForeground());
    }
}
