/*
 * Robolectric tests of the sender's first tab, the delivery history list, driven through a shared
 * AppHost that creates deliveries, signs the sender in and records every server call. Deliveries
 * must be created before history() signs in, because the list is loaded at sign-in and its content
 * is checked straight after. The tests cover the section order, the empty placeholder, paging on
 * scroll and a rating star that must survive a reload. tearDown stops the host after each test so
 * no state carries into the next one.
 */
package com.miradex.shargo.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.detail_delivery.SGDetailDeliveryA;
import com.miradex.shargo.sender.newpackage.SGNewPackageA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SenderDeliveriesFragmentTest {

    /**
     * Pickup address each delivery ordered through the host shows; the first test expects it once
     * per listed delivery, three in all.
     */
    private static final String SOL = "Puerta del Sol 1, 28013 Madrid";

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Orders one delivery and then cancels it through the sender API, using the sender token and
     * the new id, so that it ends up among the past deliveries.
     */
    private String canceledOrder() {
        String id = host.orderDelivery(1);
        host.call("POST", "/senders/delivers/cancelDelivery", "sender-token-1", "deliverId=" + id);
        return id;
    }

    /**
     * Signs in and returns the list of tab 0; callers create their deliveries first, since the
     * list is filled at sign-in.
     */
    private ListView history() {
        host.signInSender();
        return host.tab(R.id.tab_layout, 0).findViewById(R.id.my_list_view);
    }

    /**
     * Counts the recorded calls that equal this exact request line, so a request with any other
     * query string is not counted.
     */
    private long pageRequests(int page) {
        return host.calls().stream().filter(("GET /senders/delivers/history/paginate?pageNumber=" + page)::equals).count();
    }

    @Test
    public void historyListsActiveScheduledAndPastDeliveriesAndOpensOne() {
        canceledOrder();
        // One ordered for later
        host.delivery(host.orderDelivery(1)).addProperty("status", "scheduled");
        String active = host.orderDelivery(1);
        ListView list = history();

        List<String> texts = host.texts();
        // Checks only the relative order of the three section headers: each must appear after the
        // one before it in the collected texts.
        assertTrue(texts.indexOf("Active") < texts.indexOf("Scheduled") && texts.indexOf("Scheduled") < texts.indexOf("History"));
        assertEquals(3, texts.stream().filter(SOL::equals).count());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(texts.contains(host.front().getString(R.string.your_packages_are_here)));

        // Position 1 must be the active delivery, as the assertion on its id checks; opening it
        // has to carry the whole SGDelivery as the "delivery" extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity detail = host.settle();
        assertEquals(SGDetailDeliveryA.class, detail.getClass());
        assertEquals(active, ((SGDelivery) detail.getIntent().getSerializableExtra("delivery")).getDeliverId());
    }

    @Test
    public void withoutDeliveriesThePlaceholderInvitesToSendOne() {
        ListView list = history();

        assertEquals(View.INVISIBLE, list.getVisibility());
        assertTrue(host.texts().contains(host.front().getString(R.string.your_packages_are_here)));
        assertEquals(SGNewPackageA.class, host.click(R.id.sendNewPackageButton).getClass());
    }

    @Test
    public void theEndOfTheListLoadsTheNextPageUntilTheLast() {
        for (int i = 0; i < 12; i++) {
            canceledOrder();
        }
        ListView list = history();
        // Twelve past deliveries exist, but the first page yields only 11 adapter rows; the
        // remaining deliveries arrive only with page 2.
        assertEquals(11, list.getAdapter().getCount());

        // Selecting the last row is what triggers loading the next page; settle lets that request
        // and its reply finish before anything is counted.
        list.setSelection(list.getAdapter().getCount() - 1);
        host.settle();
        assertEquals(1, pageRequests(2));
        // Page 2 raises the count from 11 to 13, and it must have been requested exactly once.
        assertEquals(13, list.getAdapter().getCount());
        // Scrolling to the top and back to the end must not ask for page 3, because page 2 already
        // held the last deliveries.
        list.setSelection(0);
        host.settle();
        list.setSelection(list.getAdapter().getCount() - 1);
        host.settle();
        assertEquals(0, pageRequests(3));
    }

    @Test
    public void theDeliveryToRateKeepsItsStarWhenTheListReloads() {
        // A delivery marked as delivered and given a driver id is the kind of delivery that shows
        // the rating star.
        JsonObject delivered = host.delivery(host.orderDelivery(1));
        delivered.addProperty("status", "delivered");
        delivered.addProperty("driverId", "5f0000000000000000000d01");
        ListView list = history();
        assertEquals(View.VISIBLE, list.findViewById(R.id.archive_delivery_star).getVisibility());

        // Leaving the screen and returning reloads the list; the star must still be visible on the
        // reloaded rows.
        host.awayAndBack();
        assertEquals(View.VISIBLE, list.findViewById(R.id.archive_delivery_star).getVisibility());
    }
}
