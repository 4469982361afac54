/*
 * Robolectric test of the sender's profile tab: it shows the sender's name, the link rows, sign
 * out and a version line, and tapping the FAQ row starts an outside VIEW intent, which the host
 * records in host.outside.
 */
package com.miradex.shargo.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * A 720dp-tall screen is configured; the assertion expects every row, down to the version line,
 * among the collected texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class SenderProfileFragmentTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void profileShowsTheSenderAndTheRowsAndALinkRowOpensItsPage() {
        host.signInSender();
        Activity home = host.tab(R.id.tab_layout, 2);

        assertTrue(host.texts().containsAll(Arrays.asList("Lucia Garcia", home.getString(R.string.faq), home.getString(R.string.privacy_policy),
                home.getString(R.string.terms_conditions), home.getString(R.string.promotions), home.getString(R.string.sign_out),
                "Version 2.9.11  \u00a9 2020")));
        host.clickText(home.getString(R.string.faq));
        // The link row opens an external page rather than an in-app screen, so the first recorded
        // outside intent must be ACTION_VIEW with the FAQ page as its data.
        assertEquals(Intent.ACTION_VIEW, host.outside.get(0).getAction());
        assertEquals("https://www.courier-app.example/faq", host.outside.get(0).getDataString());
    }
}
