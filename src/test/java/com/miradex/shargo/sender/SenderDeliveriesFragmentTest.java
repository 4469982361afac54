package com.miradex.shargo.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.detail_delivery.SGDetailDeliveryA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SenderDeliveriesFragmentTest {

    private static final String SOL = "Puerta del Sol 1, 28013 Madrid";

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** The sender orders from another device, for now or for an hour in ms; gives the id. */
    private String order(Long orderDate) {
        host.call("POST", "/delivers", "sender-token-1", "{\"transport\": 1, \"paymentNonce\": \"fake-valid-nonce\","
                + (orderDate == null ? "" : " \"orderDate\": \"" + orderDate + "\",")
                + " \"pickupLocation\": {\"latitude\": 40.4169, \"longitude\": -3.70346, \"address\": \"" + SOL + "\"},"
                + " \"destinations\": [{\"dropoffLocation\": {\"latitude\": 40.4153, \"longitude\": -3.6844, \"address\": \"Retiro\"},"
                + " \"receptorName\": \"Ana\", \"receptorPhone\": \"600555666\", \"numPackages\": 2}]}");
        return host.server.lastDeliveryId();
    }

    private String canceledOrder() {
        String id = order(null);
        host.call("POST", "/senders/delivers/cancelDelivery", "sender-token-1", "deliverId=" + id);
        return id;
    }

    private ListView history() {
        Activity home = host.signInSender();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(0).select();
        host.settle();
        return home.findViewById(R.id.my_list_view);
    }

    private long pageRequests(int page) {
        return host.server.requests().stream().filter(r -> r.path.equals("/senders/delivers/history/paginate?pageNumber=" + page)).count();
    }

    @Test
    public void historyListsActiveScheduledAndPastDeliveriesAndOpensOne() {
        canceledOrder();
        order(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);
        String active = order(null);
        ListView list = history();

        List<String> texts = host.texts();
        assertTrue(texts.indexOf("Active") < texts.indexOf("Scheduled") && texts.indexOf("Scheduled") < texts.indexOf("History"));
        assertEquals(3, texts.stream().filter(SOL::equals).count());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(texts.contains(host.front().getString(R.string.your_packages_are_here)));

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
        host.click(R.id.sendNewPackageButton);
        assertEquals(com.miradex.shargo.sender.newpackage.SGNewPackageA.class, host.front().getClass());
    }

    @Test
    public void theEndOfTheListLoadsTheNextPageUntilTheLast() {
        for (int i = 0; i < 12; i++) {
            canceledOrder();
        }
        ListView list = history();
        assertEquals(11, list.getAdapter().getCount());

        list.setSelection(list.getAdapter().getCount() - 1);
        host.settle();
        assertEquals(1, pageRequests(2));
        assertEquals(13, list.getAdapter().getCount());
        list.setSelection(0);
        host.settle();
        list.setSelection(list.getAdapter().getCount() - 1);
        host.settle();
        assertEquals(0, pageRequests(3));
    }

    @Test
    public void aDeliveryToRateGetsTheRatingTooltipWhenTheHistoryIsShown() {
        host.orderDelivery();
        host.server.state().getAsJsonArray("deliveries").get(0).getAsJsonObject().addProperty("status", "delivered");
        host.server.state().getAsJsonArray("deliveries").get(0).getAsJsonObject().addProperty("driverId", "5f0000000000000000000d01");
        Activity home = host.signInSender();
        host.advance(Duration.ofSeconds(2));
        PopupWindow onTab = shadowOf(host.app).getLatestPopupWindow();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(0).select();
        host.advance(Duration.ofMillis(600));
        host.advance(Duration.ofSeconds(2));

        PopupWindow tooltip = shadowOf(host.app).getLatestPopupWindow();
        assertFalse(onTab.isShowing());
        assertTrue(tooltip != onTab && tooltip.isShowing());
        assertEquals(host.front().getString(R.string.pending_rating), ((TextView) tooltip.getContentView()).getText().toString());
    }
}
