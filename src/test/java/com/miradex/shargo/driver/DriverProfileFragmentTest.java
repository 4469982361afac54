/*
 * Robolectric tests of the driver's profile tab, which a test reaches by signing the driver in
 * through a fresh AppHost and selecting tab index 3 of the driver tab layout. One test seeds a
 * photo on the server with a PUT, then checks the profile's texts and that an image request was
 * recorded. The other test picks a navigation app, reads each row's selector drawable by its
 * resource id, and checks that the choice is still marked after going back and reopening the
 * screen. The host is stopped after each test.
 */
package com.miradex.shargo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.utils.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
// A phone tall enough to show every row of the profile.
@Config(qualifiers = "w360dp-h800dp")
public class DriverProfileFragmentTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own host and no
     * host state carries between tests.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Signing in must come before selecting the tab, because the tab layout exists only on the
     * driver home that sign-in opens.
     */
    private void openProfile() {
        host.signInDriver();
        host.tab(R.id.driver_tab_layout, 3);
    }

    @Test
    public void profileShowsNameRatingBadgePhotoAndTheRows() {
        // The driver's photo, set from another device.
        host.call("PUT", "/drivers", "driver-token-1", "{\"profileImageData\": \"/9j/4AAQSkZJRgABAQAAAQABAAD/2w==\"}");
        // The PUT comes before the profile opens, so the profile's first load already finds the
        // photo on the server.
        openProfile();
        List<String> texts = host.texts();
        assertTrue(texts.containsAll(List.of("Carlos Ruiz", "4.8", "(1001)")));
        assertTrue(texts.containsAll(List.of("Navigation app", "FAQ", "Privacy policy", "Terms and conditions", "Sign out")));
        // The photo counts as shown only through this image GET appearing among the host's
        // recorded calls.
        assertTrue(host.calls().contains("GET /images/5f0000000000000000000d01"));
    }

    /**
     * Returns the resource id the row's selector drawable was created from, read through
     * Robolectric's shadow, so a test can tell selected from not selected by id. The row must be
     * inside the activity currently in front.
     */
    private int selector(int row) {
        ImageView selector = host.front().findViewById(row).findViewById(R.id.navigation_app_selector);
        return shadowOf(selector.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chosenNavigationAppIsKeptForTheMapPool() {
        openProfile();
        host.clickText("Navigation app");
        assertEquals(R.drawable.selector_not_selected, selector(R.id.navigation_app_waze_row));
        host.click(R.id.navigation_app_waze_row);
        assertEquals(R.drawable.selector_selected, selector(R.id.navigation_app_waze_row));
        assertEquals(R.drawable.selector_not_selected, selector(R.id.navigation_app_gmaps_row));
        // The choice is kept in the static NavigationUtils.navigationApp, not only on the screen,
        // so later screens read the same value.
        assertEquals("Waze", NavigationUtils.navigationApp.getAppName(host.app));
        host.back();
        // Back must remove the fragment tagged navigationAppFragment and return to the driver
        // home, not leave the activity.
        assertNull(((FragmentActivity) host.front()).getSupportFragmentManager().findFragmentByTag("navigationAppFragment"));
        assertEquals(SGDriverHomeA.class, host.front().getClass());
        // Reopening the screen rebuilds the rows, so Waze still being selected shows that the
        // choice was kept.
        host.clickText("Navigation app");
        assertEquals(R.drawable.selector_selected, selector(R.id.navigation_app_waze_row));
    }
}
