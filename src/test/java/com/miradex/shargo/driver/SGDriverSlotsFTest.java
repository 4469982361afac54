/*
 * Robolectric tests of the driver's slots tab, the third tab (index 2), which openSlotsTab opens
 * before each test. The tab shows a calendar of days and the slots of the chosen day. Tests edit
 * the fake server's slots JSON through slot(), tap days and rows, confirm dialogs, and then read
 * back both the rows' texts and the raw requests the server received. Rows are read only after
 * moving the clock two seconds, so that the list animations have finished. Days and rows are found
 * by their visible text, and a missing one fails with an AssertionError that names it.
 */
package com.miradex.shargo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SGDriverSlotsFTest {

    private final AppHost host = new AppHost();
    private Activity home;

    @Before
    public void openSlotsTab() {
        host.signInDriver();
        home = host.tab(R.id.driver_tab_layout, 2);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Returns the live JSON object held in the server state, so an edit here changes what the
     * server sends on its next reply.
     */
    private JsonObject slot(String id) {
        for (JsonElement slot : host.server.state().getAsJsonArray("slots")) {
            if (slot.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return slot.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** The rows of the slot list, once its animations have run. */
    private List<String> rows() {
        // Two seconds of clock let the list's animations end; reading earlier may find rows that
        // are missing or not yet filled.
        host.advance(Duration.ofSeconds(2));
        List<String> rows = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.slots_list);
        // Only rows attached to the RecyclerView are read, which are the rows currently laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.slots_info)).getText().toString());
        }
        return rows;
    }

    /** Taps the calendar day this many days from today. */
    private void tapDay(int fromToday) {
        day(fromToday).performClick();
        host.settle();
    }

    /** The calendar's cell of the day this many days from today. */
    private com.miradex.shargo.custom_classes.custom_calendar.SGCalendarItem day(int fromToday) {
        // Only the day-of-month number is compared. For fromToday 1 on the 14th, the cell whose
        // day_number reads "15" is returned.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        RecyclerView days = home.findViewById(R.id.days_grid_rv);
        for (int i = 0; i < days.getChildCount(); i++) {
            View cell = days.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.day_number)).getText().toString().equals(String.valueOf(day.get(Calendar.DATE)))) {
                return (com.miradex.shargo.custom_classes.custom_calendar.SGCalendarItem) cell;
            }
        }
        throw new AssertionError("No day " + day.getTime());
    }

    private void tapRow(String startsWith) {
        RecyclerView list = home.findViewById(R.id.slots_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A prefix match such as "9 - 13 h" finds the row whatever status text follows the
            // time.
            if (((TextView) list.getChildAt(i).findViewById(R.id.slots_info)).getText().toString().startsWith(startsWith)) {
                list.getChildAt(i).performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("No row " + startsWith);
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        // Each entry is the method, the path and, when the body is not empty, the body; for
        // example "POST /drivers/slots/book driverSlotId=slot-1-morning".
        host.server.requests().forEach(r -> paths.add(r.method + " " + r.path + (r.body.isEmpty() ? "" : " " + r.body)));
        return paths;
    }

    @Test
    public void calendarAndTheDaysSlotsShow() {
        Calendar today = Calendar.getInstance();
        // The day request carries today's local midnight in milliseconds. Zeroing hour, minute,
        // second and millisecond builds the same value for the comparison.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertTrue(paths().contains("GET /drivers/slots/calendar"));
        assertTrue(paths().contains("GET /drivers/slots/day?date=" + today.getTimeInMillis()));
        // The seeded rows for today: a free morning and an evening the driver has already booked.
        assertEquals(List.of("9 - 13 h · Free slots", "17 - 21 h · Booked by you"), rows());
    }

    @Test
    public void aSlotStartingPastTheHourShowsTwoDigitMinutes() {
        JsonObject morning = slot("slot-1-morning");
        // Moving the start from :00 to :05 makes the row show 9:05, while an end on the hour stays
        // "13 h".
        morning.addProperty("startDate", morning.get("startDate").getAsString().replace(":00:00.000Z", ":05:00.000Z"));
        // Tapping day 1 loads that day from the server again, which picks up the edit made just
        // before.
        tapDay(1);
        assertEquals("9:05 - 13 h · Free slots", rows().get(0));
    }

    @Test
    public void bookingAndCancellingASlot() {
        tapDay(1);
        // The seeded rows for tomorrow: a free morning and a full evening.
        assertEquals(List.of("9 - 13 h · Free slots", "17 - 21 h · Full"), rows());
        tapRow("9 - 13 h");
        assertTrue(host.dialogTexts().contains("Book free slot"));
        host.clickInDialog(R.id.dialog_2_yes_btn);
        assertTrue(paths().contains("POST /drivers/slots/book driverSlotId=slot-1-morning"));
        // Booking puts the driver into the slot's drivers array on the server, and the calendar
        // cell's status turns to "mine".
        assertEquals(1, slot("slot-1-morning").getAsJsonArray("drivers").size());
        assertEquals("9 - 13 h · Booked by you", rows().get(0));
        assertEquals("mine", day(1).getStatus());
        tapRow("9 - 13 h");
        assertTrue(host.dialogTexts().contains("Cancel booked slot"));
        host.clickInDialog(R.id.dialog_2_yes_btn);
        assertTrue(paths().contains("POST /drivers/slots/cancel driverSlotId=slot-1-morning"));
        // Cancelling empties the drivers array again, and the cell goes back to "free".
        assertEquals(0, slot("slot-1-morning").getAsJsonArray("drivers").size());
        assertEquals("9 - 13 h · Free slots", rows().get(0));
        assertEquals("free", day(1).getStatus());
    }

    @Test
    public void refusedBookingOrCancelShowsAnAlert() {
        tapDay(2);
        // Another driver takes the last place meanwhile.
        slot("slot-2-morning").addProperty("capacity", 0);
        tapRow("9 - 13 h");
        host.clickInDialog(R.id.dialog_2_yes_btn);
        // The refused booking shows an Error alert and leaves the slot's drivers array empty.
        assertTrue(host.dialogTexts().contains("Error"));
        assertEquals(0, slot("slot-2-morning").getAsJsonArray("drivers").size());
        host.clickInDialog(R.id.dialog_1_ok_btn);
        // The screen reloads from the server.
        assertEquals(List.of("9 - 13 h · Full"), rows());
        tapDay(0);
        // The booking was already taken back on the server.
        slot("slot-0-evening").getAsJsonArray("drivers").remove(0);
        tapRow("17 - 21 h");
        host.clickInDialog(R.id.dialog_2_yes_btn);
        // Cancelling a booking that the server no longer has shows a "Too late" alert.
        assertTrue(host.dialogTexts().contains("Too late"));
    }

    @Test
    public void aFullSlotOnlyInforms() {
        tapDay(1);
        tapRow("17 - 21 h");
        assertTrue(host.dialogTexts().contains("Full slot"));
        // Tapping a full slot only opens an information dialog; no POST to any slots endpoint is
        // sent.
        assertFalse(paths().toString().contains("POST /drivers/slots"));
    }

    @Test
    public void aDayWithoutSlotsShowsAnEmptyList() {
        // The seed has no slots four days ahead, so the list is empty and the home stays in front.
        tapDay(4);
        assertEquals(List.of(), rows());
        assertEquals(SGDriverHomeA.class, host.front().getClass());
    }

    @Test
    public void pullToRefreshReloadsTheSlots() {
        // Another driver takes the last places of this morning meanwhile.
        slot("slot-0-morning").addProperty("capacity", 0);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container);
        // Refreshing is set first so the test can see it cleared. The private listener is then
        // called by reflection, as a pull gesture would call it.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        host.settle();
        assertEquals(List.of("9 - 13 h · Full", "17 - 21 h · Booked by you"), rows());
        // The indicator must be switched off once the reload has finished.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void infoOverlayOpensAndClosesWithBackOrATap() {
        // The overlay belongs to its own fragment, slots_info_fragment, inside the home activity.
        View info = ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.slots_info_fragment).getView().findViewById(R.id.slots_info_layout);
        assertEquals(View.INVISIBLE, info.getVisibility());
        host.click(R.id.show_info_button);
        assertEquals(View.VISIBLE, info.getVisibility());
        // Back hides the overlay instead of leaving the home activity.
        host.back();
        assertEquals(View.INVISIBLE, info.getVisibility());
        assertEquals(SGDriverHomeA.class, host.front().getClass());
        host.click(R.id.show_info_button);
        // A tap on the click detector also hides the overlay.
        info.findViewById(R.id.click_detector).performClick();
        assertEquals(View.INVISIBLE, info.getVisibility());
    }
}
