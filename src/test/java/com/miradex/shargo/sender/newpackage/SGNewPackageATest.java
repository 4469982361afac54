/*
 * Robolectric tests of the new-package order list, opened from the sender's home. Row views are
 * built straight from the adapter to read their texts and to press their buttons. With one
 * destination the list has 9 rows: pickup at 1, date at 2, drop-off header at 3, drop-off at 4,
 * receiver at 5 and count at 6. The tests add and remove destinations, toggle edit mode from the
 * header, and check that each package count stays with its own destination. A final test checks
 * that "next" refuses to request a fare without a drop-off.
 */
package com.miradex.shargo.sender.newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The order: rows for pickup, date and each destination (dropoff, receiver, count, space). */
@RunWith(RobolectricTestRunner.class)
public class SGNewPackageATest {

    private final AppHost host = new AppHost();
    private ListView list;

    @Before
    public void openOrder() {
        host.signInSender();
        host.click(R.id.sendNewPackageButton);
        list = host.front().findViewById(R.id.send_package_list_view);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Asks the adapter for a fresh view with no view to reuse, so texts reflect the adapter's data
     * at call time, and button clicks on it go to the adapter's listeners.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String rowText(int position) {
        return ((TextView) row(position).findViewById(R.id.basic_cell_title)).getText().toString();
    }

    private String countText(int position) {
        return ((TextView) row(position).findViewById(R.id.num_packages_title)).getText().toString();
    }

    private void tapRow(int position) {
        host.tapRow(R.id.send_package_list_view, position);
    }

    /** The trash button of the drop-off header turns edit mode on and off. */
    private void toggleEditMode() {
        row(3).findViewById(R.id.trash_icon).performClick();
        host.settle();
    }

    @Test
    public void opensWithLastPickupAndOneDestinationToFill() {
        assertEquals(SGNewPackageA.class, host.front().getClass());
        // Opening the order fetches the search history, which supplies the last pickup shown in
        // row 1.
        assertTrue(host.calls().toString().contains("GET /senders/searchHistory"));
        assertEquals("Puerta del Sol 1, 28013 Madrid", rowText(1));
        assertEquals("As soon as possible", rowText(2));
        assertEquals("Dropoff location", rowText(4));
        assertEquals("Receiver", rowText(5));
        assertEquals("1 package", countText(6));
        assertEquals(9, list.getAdapter().getCount());
    }

    @Test
    public void addsAndRemovesDestinations() {
        // Tapping row 8 adds a destination, which adds four rows (9 to 13); the new drop-off row
        // sits at 8.
        tapRow(8);
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("Dropoff location", rowText(8));

        toggleEditMode();
        // Edit mode adds one row per destination, 13 to 15 for two destinations, and the delete
        // row of the second destination is at 12.
        assertEquals(15, list.getAdapter().getCount());
        tapRow(12); // "delete" of the second destination
        assertEquals(9, list.getAdapter().getCount());
    }

    @Test
    public void packageCountGoesToItsDestination() {
        View count = row(6);
        // The count does not go below one package.
        count.findViewById(R.id.num_packages_decrease_button).performClick();
        assertEquals("1 package", ((TextView) count.findViewById(R.id.num_packages_title)).getText().toString());
        count.findViewById(R.id.num_packages_increase_button).performClick();
        assertEquals("2 packages", ((TextView) count.findViewById(R.id.num_packages_title)).getText().toString());

        // Edit mode: blocks of five rows; the fourth destination's count is row 6 + 3 * 5.
        tapRow(8);
        tapRow(12);
        tapRow(16);
        toggleEditMode();
        row(21).findViewById(R.id.num_packages_increase_button).performClick();
        host.settle();
        toggleEditMode();
        // Back in four-row blocks the counts are at 6, 10, 14 and 18; only the first and the
        // fourth are 2, so the edit-mode click changed only its own destination.
        assertEquals("2 packages", countText(6));
        assertEquals("1 package", countText(10));
        assertEquals("2 packages", countText(18));
    }

    @Test
    public void nextAsksForTheDropOffFirst() {
        host.click(R.id.send_package_calculate_button);
        // With no drop-off chosen, the order is stopped with a toast before any fare request is
        // made.
        assertEquals("Invalid drop off location", ShadowToast.getTextOfLatestToast());
        assertFalse(host.calls().toString().contains("fareEstimate"));
    }
}
