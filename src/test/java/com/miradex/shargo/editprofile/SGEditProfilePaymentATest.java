/*
 * Robolectric tests of the driver's bank-account screen. The @Before method signs the driver in
 * and opens the screen through openBankAccount, so each test starts there. payment() reads the
 * stored payment object, updates() counts profile PUTs to prove whether anything was saved, and
 * text() reads a field of the front screen.
 */
package com.miradex.shargo.editprofile;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.driver.SGDriverHomeA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SGEditProfilePaymentATest {

    private final AppHost host = new AppHost();

    @Before
    public void signIn() {
        host.signInDriver();
        openBankAccount();
    }

    /** The profile tab of the home, its edit button, then the bank account's. */
    private void openBankAccount() {
        // Index 3 is the driver home's profile tab, whose edit button leads on to the bank
        // details.
        host.tab(R.id.driver_tab_layout, 3);
        host.click(R.id.third_image);
        host.click(R.id.change_bank_button);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private JsonObject payment() {
        return host.driver().getAsJsonObject("payment");
    }

    private long updates() {
        // Counts PUT /drivers requests; the failure test expects zero.
        return host.server.requests().stream().filter(r -> r.method.equals("PUT") && r.path.equals("/drivers")).count();
    }

    private String text(int id) {
        // The cast to TextView covers the editable fields as well, since EditText extends it.
        return ((TextView) host.front().findViewById(id)).getText().toString();
    }

    @Test
    public void driverChangesTheBankAccount() {
        assertEquals(SGEditProfilePaymentA.class, host.front().getClass());
        assertEquals("Carlos Ruiz", text(R.id.change_bank_details_owner));
        assertEquals("ES9121000418450200051332", text(R.id.change_bank_details_number));
        host.type(R.id.change_bank_details_owner, "Carlos Ruiz Diaz");
        // Typed in lower case; the stored value checked next is upper case, so the number is
        // normalised before saving.
        host.type(R.id.change_bank_details_number, "es7921000813610123456789");
        host.click(R.id.change_bank_details_save_button);
        assertEquals("ES7921000813610123456789", payment().get("bancAccountNumber").getAsString());
        assertEquals("Carlos Ruiz Diaz", payment().get("bancAccountOwner").getAsString());
        // A successful save returns to the driver home, which is where openBankAccount starts
        // from.
        assertEquals(SGDriverHomeA.class, host.front().getClass());
        // Opened again, the screen shows the new account.
        openBankAccount();
        assertEquals("Carlos Ruiz Diaz", text(R.id.change_bank_details_owner));
        assertEquals("ES7921000813610123456789", text(R.id.change_bank_details_number));
    }

    @Test
    public void aBadAccountShowsItsMessage() {
        // Differs from the seed account only in its last digit, and the check rejects it.
        host.type(R.id.change_bank_details_number, "ES9121000418450200051333");
        host.click(R.id.change_bank_details_save_button);
        assertEquals("Invalid bank number", ShadowToast.getTextOfLatestToast());
        host.type(R.id.change_bank_details_number, "ES91");
        host.click(R.id.change_bank_details_save_button);
        // What the IBAN check says of a number too short to be one.
        assertEquals("The input must be non-null and contain at least five non-space characters.", ShadowToast.getTextOfLatestToast());
        // The number field still holds "ES91", yet the owner's message is the one shown, so the
        // owner is checked first.
        host.type(R.id.change_bank_details_owner, "");
        host.click(R.id.change_bank_details_save_button);
        assertEquals("Invalid bank owner", ShadowToast.getTextOfLatestToast());
        // None of the three rejected attempts reached the server.
        assertEquals(0, updates());
        assertEquals(SGEditProfilePaymentA.class, host.front().getClass());
    }
}
