/*
 * Robolectric tests of the driver's delivery history, the first tab (index 0) of the driver home.
 * Finished deliveries are seeded on the server with DriverHomeFragmentTest.finished before the tab
 * opens. The tests check the list and a tap into the detail, the placeholder shown when there are
 * no deliveries, and that scrolling to the end asks the server for further pages.
 */
package com.miradex.shargo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.detail_delivery.SGDetailDeliveryA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SGDriverDeliveriesFragmentTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Returns the activity that host.tab gives back, so tests can find the list and the
     * placeholder in it.
     */
    private Activity openHistory() {
        host.signInDriver();
        return host.tab(R.id.driver_tab_layout, 0);
    }

    private List<String> pages() {
        List<String> pages = new ArrayList<>();
        // Keeps only the history paging requests, in the order the server got them, so a test can
        // assert exactly which pages were asked for.
        host.server.requests().stream().filter(r -> r.path.startsWith("/drivers/delivers/history/paginate")).forEach(r -> pages.add(r.path));
        return pages;
    }

    @Test
    public void finishedDeliveriesListAndATapOpensTheDetail() {
        // The returned id is compared below with the delivery that the detail screen receives.
        String id = DriverHomeFragmentTest.finished(host, System.currentTimeMillis(), 12.5);
        ListView list = openHistory().findViewById(R.id.driver_archive_list_view);
        assertEquals(1, list.getCount());
        assertTrue(host.texts().contains("Puerta del Sol 1, 28013 Madrid"));
        // performItemClick drives the list's item click listener for position 0 the same way a tap
        // would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = host.settle();
        assertEquals(SGDetailDeliveryA.class, detail.getClass());
        // The detail gets the delivery as the serializable extra "delivery", and its id must match
        // the one seeded.
        assertEquals(id, ((SGDelivery) detail.getIntent().getSerializableExtra("delivery")).getDeliverId());
    }

    @Test
    public void withoutDeliveriesThePlaceholderShows() {
        Activity home = openHistory();
        assertEquals(View.VISIBLE, home.findViewById(R.id.placeholder_driver_delivers).getVisibility());
        // The empty list is made INVISIBLE, not GONE, and the assert depends on that exact value.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.driver_archive_list_view).getVisibility());
    }

    @Test
    public void moreDeliveriesLoadPageByPageAtTheEnd() {
        // Twelve finished deliveries fill the first page of 10. Selecting position 9, the last one
        // shown, loads the other 2, for 12 in all.
        for (int i = 0; i < 12; i++) {
            DriverHomeFragmentTest.finished(host, System.currentTimeMillis(), 10);
        }
        ListView list = openHistory().findViewById(R.id.driver_archive_list_view);
        assertEquals(10, list.getCount());
        list.setSelection(9);
        host.settle();
        assertEquals(12, list.getCount());
        list.setSelection(11);
        host.settle();
        // After both scrolls, exactly two paging requests for pages 1 and 2 must have reached the
        // server; a repeated or extra page request would make this list differ.
        assertEquals(List.of("/drivers/delivers/history/paginate?pageNumber=1", "/drivers/delivers/history/paginate?pageNumber=2"), pages());
    }
}
