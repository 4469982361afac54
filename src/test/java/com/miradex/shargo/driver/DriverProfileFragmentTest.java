package com.miradex.shargo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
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

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity openProfile() {
        Activity home = host.signInDriver();
        ((TabLayout) home.findViewById(R.id.driver_tab_layout)).getTabAt(3).select();
        host.settle();
        return home;
    }

    @Test
    public void profileShowsNameRatingBadgePhotoAndTheRows() {
        // The driver's photo, set from another device.
        host.call("PUT", "/drivers", "driver-token-1", "{\"profileImageData\": \"/9j/4AAQSkZJRgABAQAAAQABAAD/2w==\"}");
        openProfile();
        List<String> texts = host.texts();
        assertTrue(texts.containsAll(List.of("Carlos Ruiz", "4.8", "(1001)")));
        assertTrue(texts.containsAll(List.of("Navigation app", "FAQ", "Privacy policy", "Terms and conditions", "Sign out")));
        assertTrue(host.server.requests().stream().anyMatch(r -> r.path.equals("/images/5f0000000000000000000d01")));
    }

    @Test
    public void linkRowsOpenTheirPages() {
        openProfile();
        host.clickText("FAQ");
        host.clickText("Privacy policy");
        host.clickText("Terms and conditions");
        assertEquals(3, host.outside.size());
        for (Intent intent : host.outside) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
        }
        assertEquals("https://www.courier-app.example/faq", host.outside.get(0).getDataString());
    }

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
        assertEquals("Waze", NavigationUtils.navigationApp.getAppName(host.app));
        host.back();
        assertNull(((FragmentActivity) host.front()).getSupportFragmentManager().findFragmentByTag("navigationAppFragment"));
        assertEquals(SGDriverHomeA.class, host.front().getClass());
        host.clickText("Navigation app");
        assertEquals(R.drawable.selector_selected, selector(R.id.navigation_app_waze_row));
    }
}
