/*
 * Robolectric tests of the card form reached from the payment step of an order. Setup builds the
 * order through TransportFragmentTest.toFares, goes to pay, leaves the drop-in unpaid and opens
 * the add-card fragment. fill types each field key by key and then moves the focus off, so the
 * per-field formatting and checks run as they would for a user. The tests check the formatting,
 * the error texts, whether save is clickable, the saving progress dialog, the refusal dialog, and
 * that a created payment nonce closes the form.
 */
package com.miradex.shargo.sender.newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.braintreepayments.api.dropin.PaidDropIn;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import java.util.Calendar;
import java.util.List;

/** The card form, opened from the payment step of the order Puerta del Sol to Retiro. */
@RunWith(RobolectricTestRunner.class)
public class SGAddCardFragmentTest {

    private final AppHost host = new AppHost();
    private View form;

    @Before
    public void openCardForm() {
        TransportFragmentTest.toFares(host);
        host.click(R.id.send_package_go_to_pay_button);
        // Order fetches the client token; the sender leaves the drop-in unpaid.
        host.click(R.id.cta_button);
        host.click(R.id.add_card_button);
        // The form is looked up by its fragment tag only after the add-card button has attached
        // it.
        form = TransportFragmentTest.fragment(host, "addCardFragment");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Types each field in turn, key by key; a field is checked when the next one takes the focus. */
    private void fill(String number, String expiry, String cvv) {
        String[] texts = {number, expiry, cvv};
        int[] ids = {R.id.add_card_num_id, R.id.add_card_date_id, R.id.add_card_cvv_id};
        for (int i = 0; i < ids.length; i++) {
            EditText field = form.findViewById(ids[i]);
            field.requestFocus();
            // Clearing first lets fill be called again on the same form, as the expiry loop does,
            // without text being appended to old input.
            field.setText("");
            for (char key : texts[i].toCharArray()) {
                // Appending one character at a time makes the text watchers see each keystroke,
                // which is when spaces and the " / " separator get inserted.
                field.append(String.valueOf(key));
            }
        }
        // Moving the focus to the form takes it off the last field, so the code field is also
        // checked.
        form.requestFocus();
        host.settle();
    }

    private CharSequence error(int id) {
        return ((EditText) form.findViewById(id)).getError();
    }

    @Test
    public void validCardIsSaved() {
        // Two digits of the year two years ahead, so the expiry lies in the future; for a year
        // ending in 30 this gives 32, typed as "1232" and shown as "12 / 32".
        int year = (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100;
        fill("4111111111111111", "12" + year, "123");
        // The sixteen digits are grouped in fours, and the expiry gets " / " between month and
        // year.
        assertEquals("4111 1111 1111 1111", ((EditText) form.findViewById(R.id.add_card_num_id)).getText().toString());
        assertEquals("12 / " + year, ((EditText) form.findViewById(R.id.add_card_date_id)).getText().toString());
        assertTrue(form.findViewById(R.id.save_card_button).isClickable());

        // Saving shows a "Saving card" progress dialog while the card request runs.
        form.findViewById(R.id.save_card_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertEquals("Saving card", ((ShadowProgressDialog) Shadow.extract(dialog)).getMessage());

        // The stand-in refuses the card: the error, then the form again
        host.settle();
        // When the card is refused, the progress dialog is dismissed and an error dialog is shown;
        // its OK button brings the form back.
        assertFalse(dialog.isShowing());
        assertTrue(host.dialogTexts().contains("Error processing payment"));
        host.clickInDialog(R.id.dialog_1_ok_btn);
        assertTrue(form.isShown());
        // A nonce (a paid card) closes the form on the order's payment step
        ((SGNewPackageA) host.front()).onPaymentMethodNonceCreated(PaidDropIn.result().getPaymentMethodNonce());
        host.settle();
        assertFalse(form.isAttachedToWindow());
        assertTrue(host.texts().containsAll(List.of("Motorbike", "Puerta del Sol 1, 28013 Madrid", "Add card")));
    }

    @Test
    public void formChecksNumberExpiryAndCode() {
        // Eight digits, month 13 and a two-digit code must each give its own field error, and save
        // must not be clickable.
        fill("4111 1111", "1330", "12");
        assertEquals("Enter the 16 digits of the card", error(R.id.add_card_num_id).toString());
        assertEquals("Enter a valid expiry date (MM/YY)", error(R.id.add_card_date_id).toString());
        assertEquals("Enter the 3 digits of the security code", error(R.id.add_card_cvv_id).toString());
        assertFalse(form.findViewById(R.id.save_card_button).isClickable());

        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Month 00, month 13 and last month formatted as MMYY must all be rejected; the expiry
        // string is the assertion message, so a failure names the case.
        for (String expiry : new String[] {"0027", "1328", String.format("%tm%<ty", lastMonth)}) {
            fill("4111111111111111", expiry, "123");
            // String.valueOf turns a missing error into "null", so the assertion fails instead of
            // throwing.
            assertEquals(expiry, "Enter a valid expiry date (MM/YY)", String.valueOf(error(R.id.add_card_date_id)));
            assertFalse(form.findViewById(R.id.save_card_button).isClickable());
        }
    }

    @Test
    public void halfTypedExpiryKeepsSaveOff() {
        // Only the month typed, with no year, is treated as an invalid date, and save stays off.
        fill("4111111111111111", "12", "123");
        assertEquals("Enter a valid expiry date (MM/YY)", String.valueOf(error(R.id.add_card_date_id)));
        assertFalse(form.findViewById(R.id.save_card_button).isClickable());
    }
}
