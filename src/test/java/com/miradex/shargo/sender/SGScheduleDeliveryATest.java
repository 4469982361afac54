/*
 * Tests the delivery schedule opened from row 2 of the new package order. openSchedule sets the
 * start and end hours of the fake server's timetable before that row is tapped, so the calendar
 * request returns them. Helpers find a day cell by its day-of-month text, read and tap hour rows
 * by adapter position, and scroll the hours with synthetic touch events until an off-screen row is
 * visible; orderDateRow confirms and reads row 2's title on the order. The tests cover a chosen
 * slot coming back to the order, days outside the timetable, the "Now" slot, no slot carried over
 * to today, and a timetable that fails to load.
 */
package com.miradex.shargo.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.sender.newpackage.SGNewPackageA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The order's date row opens the schedule; the server's timetable is 7 days from 9 to 21 h. */
@RunWith(RobolectricTestRunner.class)
public class SGScheduleDeliveryATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private void openSchedule(int startTime, int endTime) {
        host.signInSender();
        // The timetable is changed after sign-in but before the tap, so the schedule screen is
        // served the new hours.
        JsonObject timetable = host.server.state().getAsJsonObject("timetable");
        timetable.addProperty("startTime", startTime);
        timetable.addProperty("endTime", endTime);
        host.click(R.id.sendNewPackageButton);
        host.tapRow(R.id.send_package_list_view, 2);
    }

    /**
     * Uses the default time zone; Calendar.add rolls over month and year, so day(1) on the last of
     * a month is the first of the next.
     */
    private static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        return day;
    }

    /** The calendar cell of that day in the weeks shown. */
    private View dayCell(Calendar day) {
        RecyclerView grid = host.front().findViewById(R.id.days_grid_rv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Matches only the day-of-month number among the cells laid out, so the first cell
            // with that number wins, and null comes back when none is shown.
            if (((TextView) cell.findViewById(R.id.day_number)).getText().toString().equals(String.valueOf(day.get(Calendar.DATE)))) {
                return cell;
            }
        }
        return null;
    }

    private void tapDay(Calendar day) {
        dayCell(day).performClick();
        host.settle();
    }

    private RecyclerView.ViewHolder hour(int position) {
        return ((RecyclerView) host.front().findViewById(R.id.hours_list)).findViewHolderForAdapterPosition(position);
    }

    private String hourText(int position) {
        RecyclerView.ViewHolder row = hour(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.hour_text)).getText().toString();
    }

    /** Swipes the hours up, their view's height at a time, until the row at this position shows. */
    private void swipeTo(int position) {
        View hours = (View) host.front().findViewById(R.id.hours_list).getParent();
        // At most ten swipes; the loop stops as soon as the row has a view holder and part of it
        // is on screen.
        for (int i = 0; i < 10 && (hour(position) == null || !hour(position).itemView.getGlobalVisibleRect(new Rect())); i++) {
            long t = SystemClock.uptimeMillis();
            // With a view height of H the finger goes down at H-1, moves to H-30, jumps to 1 and
            // lifts there; 300 ms between events keeps the speed low enough that the list does not
            // fling.
            int[] ys = {hours.getHeight() - 1, hours.getHeight() - 30, 1, 1}; // down, drag, lifted after a rest: no fling
            for (int j = 0; j < ys.length; j++) {
                int action = j == 0 ? MotionEvent.ACTION_DOWN : j == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                // Every event uses the same down time and x = 10, with event times 0, 300, 600 and
                // 900 ms after it.
                hours.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 * j, action, 10, ys[j], 0));
            }
            host.settle();
        }
    }

    private void tapHour(int position) {
        hour(position).itemView.performClick();
        host.settle();
    }

    private String orderDateRow() {
        // Confirming must bring the new package screen back to front before its list is read.
        assertEquals(SGNewPackageA.class, host.click(R.id.confirm_order_date).getClass());
        ListView list = host.front().findViewById(R.id.send_package_list_view);
        return ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.basic_cell_title)).getText().toString();
    }

    @Test
    public void chosenDayAndSlotReturnToTheOrder() {
        openSchedule(9, 21);
        assertTrue(host.calls().toString().contains("GET /v1/calendar"));
        tapDay(day(1));
        // Slots are quarter hours from the start hour: position 4 is 9:00 plus 4 × 15 min = 10:00,
        // and position 35 is 9:00 plus 525 min = 17:45.
        assertEquals("9:00h", hourText(0));
        assertEquals("10:00h", hourText(4));
        swipeTo(35);
        assertEquals("17:45h", hourText(35));
        tapHour(35);

        Calendar expected = day(1);
        expected.set(Calendar.HOUR_OF_DAY, 17);
        expected.set(Calendar.MINUTE, 45);
        // The order row shows two-digit day, month and year, a middle dot, and the time in 24-hour
        // format.
        assertEquals(new SimpleDateFormat("dd/MM/yy · HH:mm").format(expected.getTime()), orderDateRow());
    }

    @Test
    public void daysBeyondTheTimetableCannotBeChosen() {
        openSchedule(9, 21);
        tapDay(day(1));
        tapHour(4);
        // day(7) lies past the seven timetable days, so tapping it leaves the selection alone:
        // position 4 still reads 10:00h and that time reaches the order.
        tapDay(day(7));
        assertEquals("10:00h", hourText(4));
        assertTrue(orderDateRow().endsWith(" · 10:00"));
    }

    @Test
    public void nowMeansAsSoonAsPossible() {
        // Today offers "Now" until its last quarter of an hour begins: from 23:00 the clock is an hour behind.
        TimeZone zone = TimeZone.getDefault();
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23) {
            // The new zone is the current offset minus one hour, so the local clock reads 22 h;
            // the finally block restores the old zone for later tests.
            TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) - 3600000, "behind"));
        }
        try {
            // Hours 0 to 24 open the whole day, so today still offers slots.
            openSchedule(0, 24);
            assertEquals("Now", hourText(0));
            // Choosing another slot first checks that tapping "Now" replaces an earlier choice.
            tapHour(1);
            tapHour(0);
            assertEquals("As soon as possible", orderDateRow());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void slotChosenOnAnotherDayIsNotCarriedToToday() {
        openSchedule(9, 10);
        tapDay(day(1));
        tapHour(4); // 10:00h; today has fewer slots
        tapDay(day(0));
        // Changing the day drops the slot chosen on day 1, so the order falls back to as soon as
        // possible.
        assertEquals("As soon as possible", orderDateRow());
    }

    @Test
    public void aTimetableThatDoesNotComeSaysWhy() {
        host.signInSender();
        host.click(R.id.sendNewPackageButton);
        host.serverDown(true);
        host.tapRow(R.id.send_package_list_view, 2);
        assertEquals("Error de red", ShadowToast.getTextOfLatestToast());

        host.back();
        host.serverDown(false);
        host.server.state().remove("timetable"); // the server answers with an error status
        int toasts = ShadowToast.shownToastCount();
        host.tapRow(R.id.send_package_list_view, 2);
        // Only the count is checked: one more toast must appear, whatever its text.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
