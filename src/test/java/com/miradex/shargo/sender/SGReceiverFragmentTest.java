/*
 * Tests the receiver form for the order's first destination. Setup signs in, opens the new package
 * screen and taps row 5, which adds a fragment tagged "receptorFragment". receiver() looks that
 * fragment up on every call and returns null once it is gone. accept() fills in name and phone and
 * presses the calculate button. A valid pair closes the form and puts the name in row 5's title;
 * each invalid pair leaves the form open and shows a toast, and the checks go blank name, empty
 * phone, non-digit phone, short phone.
 */
package com.miradex.shargo.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The receiver of the first destination: the order's row 5. */
@RunWith(RobolectricTestRunner.class)
public class SGReceiverFragmentTest {

    private final AppHost host = new AppHost();
    /**
     * Kept from setup so row 5 can still be read after the fragment has closed.
     */
    private ListView list;

    @Before
    public void openReceiver() {
        host.signInSender();
        host.click(R.id.sendNewPackageButton);
        // tapRow returns the activity on front, and the list is found in it.
        list = host.tapRow(R.id.send_package_list_view, 5).findViewById(R.id.send_package_list_view);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private View receiver() {
        androidx.fragment.app.Fragment fragment = ((FragmentActivity) host.front()).getSupportFragmentManager().findFragmentByTag("receptorFragment");
        // Only a missing fragment gives null; requireView throws if the fragment exists but has no
        // view.
        return fragment == null ? null : fragment.requireView();
    }

    private void accept(String name, String phone) {
        ((TextView) receiver().findViewById(R.id.receiver_name)).setText(name);
        ((TextView) receiver().findViewById(R.id.receiver_phone)).setText(phone);
        receiver().findViewById(R.id.send_package_calculate_button).performClick();
        host.settle();
    }

    @Test
    public void nameAndPhoneGoToTheDestination() {
        accept("Ana Ruiz", "612345678");
        assertNull(receiver());
        // getView with no recycled view builds the row again from the adapter, so the title
        // reflects the adapter's current data.
        assertEquals("Ana Ruiz", ((TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.basic_cell_title)).getText().toString());
    }

    @Test
    public void formChecksNameThenPhone() {
        // A single space counts as no name, and the name is checked before a valid phone is looked
        // at.
        accept(" ", "612345678");
        assertEquals("Invalid receptor name", ShadowToast.getTextOfLatestToast());
        accept("Ana Ruiz", "");
        assertEquals("Invalid receptor phone", ShadowToast.getTextOfLatestToast());
        accept("Ana Ruiz", "61234567a");
        assertEquals("The phone number may only hold digits", ShadowToast.getTextOfLatestToast());
        // Seven digits are refused as a phone number, while the nine digits of the valid case
        // pass.
        accept("Ana Ruiz", "6123456");
        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());
        assertNotNull(receiver());
    }
}
