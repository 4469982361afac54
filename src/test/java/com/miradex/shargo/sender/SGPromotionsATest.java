/*
 * Tests the promotions screen reached from the sender home's profile tab. promotions() signs in,
 * opens the tab and clicks the row whose text is the promotions string, then returns the activity
 * that opened. The tests type a code, press apply, and check the fake server's recorded POSTs, the
 * latest toast and the list adapter's count. applied() counts POSTs to /senders/promotions, so a
 * test can tell whether a tap reached the server.
 */
package com.miradex.shargo.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SGPromotionsATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the app's start: the profile tab, then its promotions row. */
    private Activity promotions() {
        host.signInSender();
        // host.tab returns the activity it switched, which is used here to look up the row's text.
        return host.clickText(host.tab(R.id.tab_layout, 2).getString(R.string.promotions));
    }

    private long applied() {
        return host.server.requests().stream().filter(r -> r.method.equals("POST") && r.path.equals("/senders/promotions")).count();
    }

    @Test
    public void appliedCodeJoinsTheListOfPromotions() {
        Activity promotions = promotions();
        assertEquals(SGPromotionsA.class, promotions.getClass());
        ListView list = promotions.findViewById(R.id.promotions_list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(host.texts().contains(promotions.getString(R.string.promotion_times_left) + " 1"));

        host.type(R.id.promotions_edittext, "DESCUENTO5");
        host.click(R.id.promotions_apply_button);

        // reduce((a, b) -> b) keeps the last POST, so the check is on the code just applied, sent
        // as a form field.
        assertEquals("promoCode=DESCUENTO5", host.server.requests().stream().filter(r -> r.method.equals("POST")).reduce((a, b) -> b).get().body);
        assertEquals(promotions.getString(R.string.promotion_applied), ShadowToast.getTextOfLatestToast());
        // The list grows from one entry to two, and the times-left text follows from 1 to 2.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(host.texts().contains(promotions.getString(R.string.promotion_times_left) + " 2"));
    }

    @Test
    public void anEmptyOrRefusedCodeSaysWhy() {
        Activity promotions = promotions();
        // With the field empty the code is refused on the device: an invalid-promotion toast and
        // no POST.
        host.click(R.id.promotions_apply_button);
        assertEquals(promotions.getString(R.string.invalid_promotion), ShadowToast.getTextOfLatestToast());
        assertEquals(0, applied());

        host.type(R.id.promotions_edittext, "BIENVENIDA");
        host.click(R.id.promotions_apply_button);
        // A code the server refuses still sends one request; the toast carries the server's
        // message and the list keeps its single entry.
        assertEquals(1, applied());
        assertEquals("Ya has usado este código", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) promotions.findViewById(R.id.promotions_list_view)).getAdapter().getCount());
    }
}
