/*
 * Robolectric tests of the driver home activity: its four tabs, what an inactive driver may use,
 * the update prompt, the slots tooltip shown on first run, and how push messages move the driver
 * between the home and the map pool. Each test sets up the server first, through
 * host.driverOnline, host.driver, the server's state JSON or acceptedDelivery, and then signs in.
 * Several tests then push a message while the home is open and check the activity in front, the
 * dialog texts or the recorded calls. Call counts are saved before a step, so a test checks only
 * the requests made after it.
 */
package com.miradex.shargo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.managers.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SGDriverHomeATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** The seed sender orders and the seed driver takes the offer, both from their own devices. */
    private String acceptedDelivery() {
        // The accept is sent as a raw call with driver-token-1, as if from the driver's other
        // device. The app under test therefore has to learn about it from the server.
        String id = host.orderDelivery(1);
        host.call("POST", "/v1/drivers/delivers/accept?deliverId=" + id, "driver-token-1", null);
        return id;
    }

    @Test
    public void signedInDriverLandsOnTheHomeTabOfFour() {
        Activity home = host.signInDriver();
        assertEquals(SGDriverHomeA.class, home.getClass());
        assertEquals(4, ((TabLayout) home.findViewById(R.id.driver_tab_layout)).getTabCount());
        // The home opens on pager index 1, not on the first tab.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.driver_pager)).getCurrentItem());
        assertTrue(host.texts().contains("Go online"));
        host.tab(R.id.driver_tab_layout, 0);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.driver_pager)).getCurrentItem());
    }

    @Test
    public void inactiveDriverCanOnlyUseTheProfile() {
        // isActive 0 is set on the seed driver before sign-in. The home then lands on index 3, the
        // profile, and disables the other three tabs.
        host.driver().addProperty("isActive", 0);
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
        // The test depends on build 1921 being above the build number of the app under test, which
        // is what makes the prompt appear.
        host.server.state().getAsJsonObject("latestVersion").addProperty("buildNumber", 1921);
        host.signInDriver();
        assertTrue(host.dialogTexts().contains("Update available"));
        host.clickInDialog(R.id.dialog_2_yes_btn);
        // The yes button opens the store through a market URI, which is the last intent that went
        // outside the app.
        assertEquals("market://details?id=com.miradex.shargo", host.outside.get(host.outside.size() - 1).getDataString());
        int before = host.calls().size();
        // Leaving and coming back makes the app ask for the latest version again, but it must not
        // show the prompt a second time.
        host.awayAndBack();
        assertTrue(host.calls().subList(before, host.calls().size()).contains("GET /latest/android"));
        assertFalse(host.dialogTexts().contains("Update available"));
    }

    @Test
    public void slotsTooltipShowsOnTheFirstHomeOnly() {
        host.signInDriver();
        // The tooltip appears after a delay, so the clock is moved one second ahead before the
        // latest popup is read.
        host.advance(Duration.ofSeconds(1));
        PopupWindow tooltip = shadowOf(host.app).getLatestPopupWindow();
        assertEquals("New driver slots", ((TextView) tooltip.getContentView()).getText().toString());
        host.relaunch();
        host.advance(Duration.ofSeconds(1));
        // The same popup object still being the latest after a relaunch means that no second
        // tooltip was created.
        assertTrue(tooltip == shadowOf(host.app).getLatestPopupWindow());
    }

    @Test
    public void activeDeliveriesOpenTheMapPool() {
        // With a delivery accepted before sign-in, signing in goes straight to the map pool
        // instead of the home.
        host.driverOnline();
        acceptedDelivery();
        assertEquals(SGDriverMapPoolActivity.class, host.signInDriver().getClass());
    }

    @Test
    public void addedDeliveryIsFetchedShownAndOpensTheMapPool() {
        host.driverOnline();
        host.signInDriver();
        String id = acceptedDelivery();
        int before = host.calls().size();
        // The addDelivery push makes the app fetch that one delivery with type=driver, which is
        // checked only among calls made after the push.
        host.push("addDelivery", "Carlos, an order was added for you", id);
        assertTrue(host.calls().subList(before, host.calls().size()).contains("GET /delivers?deliverId=" + id + "&type=driver"));
        assertTrue(host.dialogTexts().contains("Carlos, an order was added for you"));
        // OK on the push's alert opens the map pool.
        assertEquals(SGDriverMapPoolActivity.class, host.clickInDialog(R.id.dialog_1_ok_btn).getClass());
    }

    @Test
    public void newOfferMakesTheHomeCheckAgain() {
        host.driverOnline();
        host.signInDriver();
        // A newdeliver push while online makes the home check again, and that ends with the map
        // pool in front.
        host.push("newdeliver", "New order near you", host.orderDelivery(1));
        assertEquals(SGDriverMapPoolActivity.class, host.front().getClass());
    }

    @Test
    public void unavailableDeliveryClosesTheOfferAndTellsTheDriver() {
        host.driverOnline();
        host.signInDriver();
        String id = acceptedDelivery();
        host.push("addDelivery", "An order was added", id);
        // removeDelivery right after addDelivery keeps the home in front and replaces the add
        // alert with the removal alert.
        host.push("removeDelivery", "That order is no longer available", id);
        assertEquals(SGDriverHomeA.class, host.front().getClass());
        List<String> texts = host.dialogTexts();
        assertTrue(texts.contains("That order is no longer available"));
        assertFalse(texts.contains("An order was added"));
    }

    @Test
    public void deactivatedDriverGoesOfflineWithAnAlert() {
        host.driverOnline();
        host.signInDriver();
        assertTrue(host.texts().contains("Go offline"));
        // disconnectDriver carries no delivery id. The driver's status kept in DataManager must
        // drop to 0, and an alert must show the pushed text.
        host.push("disconnectDriver", "You were disconnected", null);
        assertTrue(host.dialogTexts().contains("You were disconnected"));
        assertEquals(Integer.valueOf(0), DataManager.getInstance().getDriver().getStatus());
    }
}
