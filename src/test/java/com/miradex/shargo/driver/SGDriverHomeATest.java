package com.miradex.shargo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGNewTermsA;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.services.SGGcmListenerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SGDriverHomeATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private com.google.gson.JsonObject driver() {
        return host.server.state().getAsJsonArray("drivers").get(0).getAsJsonObject();
    }

    /** The driver is online, on a device that lets the app read its location. */
    private void online() {
        driver().addProperty("status", 1);
        shadowOf(host.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The device can play the alert of an offer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** The seed sender orders and the seed driver takes the offer, both from their own devices. */
    private String acceptedDelivery() {
        String id = host.orderDelivery();
        host.call("POST", "/v1/drivers/delivers/accept?deliverId=" + id, "driver-token-1", null);
        return id;
    }

    private void push(String deepLinkId, String message, String deliveryId) {
        Bundle data = new Bundle();
        data.putString("deepLinkId", deepLinkId);
        data.putString("message", message);
        data.putString("deliveryId", deliveryId);
        Robolectric.buildService(SGGcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        host.settle();
    }

    private List<String> paths(int from) {
        List<String> paths = new ArrayList<>();
        host.server.requests().subList(from, host.server.requests().size()).forEach(r -> paths.add(r.method + " " + r.path));
        return paths;
    }

    @Test
    public void signedInDriverLandsOnTheHomeTabOfFour() {
        Activity home = host.signInDriver();
        assertEquals(SGDriverHomeA.class, home.getClass());
        TabLayout tabs = home.findViewById(R.id.driver_tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.driver_pager)).getCurrentItem());
        assertTrue(host.texts().contains("Go online"));
        tabs.getTabAt(0).select();
        host.settle();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.driver_pager)).getCurrentItem());
    }

    @Test
    public void inactiveDriverCanOnlyUseTheProfile() {
        driver().addProperty("isActive", 0);
        Activity home = host.signInDriver();
        TabLayout tabs = home.findViewById(R.id.driver_tab_layout);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.driver_pager)).getCurrentItem());
        for (int i = 0; i < 3; i++) {
            assertFalse(tabs.getTabAt(i).view.isEnabled());
        }
        assertTrue(tabs.getTabAt(3).view.isEnabled());
        assertTrue(host.texts().contains("Carlos Ruiz"));
    }

    @Test
    public void newerBuildOnTheServerPromptsAnUpdateOnce() {
        host.server.state().getAsJsonObject("latestVersion").addProperty("buildNumber", 1921);
        host.signInDriver();
        assertTrue(host.dialogTexts().contains("Update available"));
        host.clickInDialog(R.id.dialog_2_yes_btn);
        assertEquals("market://details?id=com.miradex.shargo", host.outside.get(host.outside.size() - 1).getDataString());
        int before = host.server.requests().size();
        host.awayAndBack();
        assertTrue(paths(before).contains("GET /latest/android"));
        assertFalse(host.dialogTexts().contains("Update available"));
    }

    @Test
    public void newTermsOpenTheTermsScreenInstead() {
        host.signInDriver();
        driver().addProperty("newTermsVersion", "2");
        assertEquals(SGNewTermsA.class, host.relaunch().getClass());
    }

    @Test
    public void slotsTooltipShowsOnTheFirstHomeOnly() {
        host.signInDriver();
        host.advance(java.time.Duration.ofSeconds(1));
        PopupWindow tooltip = shadowOf(host.app).getLatestPopupWindow();
        assertEquals("New driver slots", ((TextView) tooltip.getContentView()).getText().toString());
        host.relaunch();
        host.advance(java.time.Duration.ofSeconds(1));
        assertTrue(tooltip == shadowOf(host.app).getLatestPopupWindow());
    }

    @Test
    public void activeDeliveriesOpenTheMapPool() {
        online();
        acceptedDelivery();
        assertEquals(SGDriverMapPoolActivity.class, host.signInDriver().getClass());
    }

    @Test
    public void addedDeliveryIsFetchedShownAndOpensTheMapPool() {
        online();
        host.signInDriver();
        String id = acceptedDelivery();
        int before = host.server.requests().size();
        push("addDelivery", "Carlos, an order was added for you", id);
        assertTrue(paths(before).contains("GET /delivers?deliverId=" + id + "&type=driver"));
        assertTrue(host.dialogTexts().contains("Carlos, an order was added for you"));
        Activity pool = host.clickInDialog(R.id.dialog_1_ok_btn);
        assertEquals(SGDriverMapPoolActivity.class, pool.getClass());
    }

    @Test
    public void newOfferMakesTheHomeCheckAgain() {
        online();
        host.signInDriver();
        String id = host.orderDelivery();
        push("newdeliver", "New order near you", id);
        assertEquals(SGDriverMapPoolActivity.class, host.front().getClass());
    }

    @Test
    public void unavailableDeliveryClosesTheOfferAndTellsTheDriver() {
        online();
        host.signInDriver();
        String id = acceptedDelivery();
        push("addDelivery", "An order was added", id);
        push("removeDelivery", "That order is no longer available", id);
        assertEquals(SGDriverHomeA.class, host.front().getClass());
        List<String> texts = host.dialogTexts();
        assertTrue(texts.contains("That order is no longer available"));
        assertFalse(texts.contains("An order was added"));
    }

    @Test
    public void deactivatedDriverGoesOfflineWithAnAlert() {
        online();
        host.signInDriver();
        assertTrue(host.texts().contains("Go offline"));
        push("disconnectDriver", "You were disconnected", null);
        assertTrue(host.dialogTexts().contains("You were disconnected"));
        assertEquals(Integer.valueOf(0), com.miradex.shargo.managers.DataManager.getInstance().getDriver().getStatus());
    }
}
