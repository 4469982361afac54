/*
 * Lets a sender pick a delivery day and time slot, then returns to SGNewPackageA. onCreate
 * requests the timetables; the callback starts the calendar on the week of the first timetable
 * date, enables only dates that have a timetable, and builds the slots for the first date through
 * updateHourSlots. Each date change rebuilds the slots, and the adapter's listener stores the
 * picked slot in selectedHour. Confirm, the back key, menu home and navigate-up all relaunch
 * SGNewPackageA with FLAG_ACTIVITY_CLEAR_TOP and the orderDate extra. Confirm adds orderDate only
 * when a slot was picked.
 */
package com.miradex.shargo.sender;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.R;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.DeliveryDataSource;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGHour;
import com.miradex.shargo.custom_classes.SGTimetable;
import com.miradex.shargo.custom_classes.custom_calendar.SGCalendar;
import com.miradex.shargo.custom_classes.custom_calendar.SGCalendarAdapter;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.sender.newpackage.SGNewPackageA;
import com.miradex.shargo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.inject.Inject;

public class SGScheduleDeliveryA extends AppCompatActivity {

    private SGCalendar calendarView;
    private RecyclerView hoursList;
    private HourListAdapter hoursAdapter;
    /**
     * Keyed by the same Calendar objects given to the calendar view, so updateHourSlots finds a
     * timetable only when it receives a Calendar equal to one of these keys.
     */
    private HashMap<Calendar, SGTimetable> timetablesByDate;

    @Inject
    DeliveryDataSource shargoApi;

    /**
     * Starts as the caller's orderDate extra when one is present. It is overwritten when a slot is
     * confirmed, and it is sent back on every exit path.
     */
    private Date orderDate;
    private SGHour selectedHour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgschedule_delivery);
        SGAppDelegate.createAppComponent().inject(this);

        calendarView = (SGCalendar) findViewById(R.id.calendar);
        Calendar calendar = Calendar.getInstance();

        timetablesByDate = new HashMap<>();
        hoursList = (RecyclerView) findViewById(R.id.hours_list);
        hoursList.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        hoursAdapter = new HourListAdapter(new HourListAdapter.OnHourSelectedListener() {
            @Override
            public void onHourSelected(SGHour hour) {
                selectedHour = hour;
            }
        });
        shargoApi.loadTimetable(new ApiCallback<ArrayList<SGTimetable>>() {
            @Override
            public void onSuccess(ArrayList<SGTimetable> timetables) {
                // A null or empty list leaves the calendar uninitialised and never attaches the
                // hour adapter.
                if(timetables != null && !timetables.isEmpty()){
                    Calendar c = (Calendar) timetables.get(0).getDate().clone();
                    // Days back to the locale's first day of the week, kept in 0..6 by adding 7.
                    // Example: week starts Monday (2) and the date is a Thursday (5): (5-2+7)%7 =
                    // 3, so the start moves back three days to Monday.
                    int dayOfWeek = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
                    // A day-of-month below 1 rolls into the previous month because Calendar is
                    // lenient by default.
                    c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - dayOfWeek);
                    calendarView.initAdapterWithDate(c);
                    calendarView.setOnChangeDateListener(new SGCalendarAdapter.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(Calendar old, Calendar newDate) {
                            updateHourSlots(old, newDate,true);
                        }
                    });
                    ArrayList<Calendar> enabledDates = new ArrayList<Calendar>();
                    for(int ii=0; ii<timetables.size(); ii++){
                        Calendar cal = timetables.get(ii).getDate();
                        enabledDates.add(cal);
                        timetablesByDate.put(cal, timetables.get(ii));
                    }
                    calendarView.setEnabledDates(enabledDates);
                    // Always true here, since timetables was non-empty. It preselects the first
                    // date and builds its slots with no previous date.
                    if(enabledDates.size() > 0) {
                        calendarView.setCurrentSelectedDate(enabledDates.get(0));
                        updateHourSlots(null, calendarView.getCurrentSelectedDate(), true);
                    }
                    hoursList.setAdapter(hoursAdapter);
                }
            }

            @Override
            public void onError(String errorMessage) {
                Log.e("CALENDAR", "loadTimetable failed: " + errorMessage);
                Toast.makeText(SGScheduleDeliveryA.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.schedule_delivery_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.back_arrow_icon);

        // getExtras() is used without a null check, so this screen must be started with an extras
        // bundle.
        Bundle extras = getIntent().getExtras();
        if(extras.getSerializable("orderDate") != null) {
            orderDate = (Date) extras.getSerializable("orderDate");
            AppUtils.isToday(orderDate);
        }

        SGButton confirmOrder = (SGButton) findViewById(R.id.confirm_order_date);
        confirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar selectedDate = calendarView.getCurrentSelectedDate();

                // Without a picked slot, orderDate stays as received and is left out of the extras
                // below.
                if (selectedHour != null) {
                    int selectedHourInt = selectedHour.getHour();
                    int selectedMinutesInt = selectedHour.getMinute();
                    // getTime gives a Date for the selected day; its hour and minute are then
                    // replaced with the slot's.
                    orderDate = selectedDate.getTime();
                    orderDate.setHours(selectedHourInt);
                    orderDate.setMinutes(selectedMinutesInt);
                }

                Intent mainActivityIntent = new Intent(SGScheduleDeliveryA.this, SGNewPackageA.class);
                if (selectedHour != null) {
                    mainActivityIntent.putExtra("orderDate", orderDate);
                }
                // asSoonAsPossible is always sent as true, whether or not a slot was chosen.
                mainActivityIntent.putExtra("asSoonAsPossible", true);
                // CLEAR_TOP finishes the activities above an existing SGNewPackageA in the task,
                // this screen included, instead of stacking another copy on top.
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainActivityIntent);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Back is intercepted so the current orderDate, which may be null, is returned instead of
        // this screen just finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent mainActivityIntent = new Intent(SGScheduleDeliveryA.this, SGNewPackageA.class);
            mainActivityIntent.putExtra("orderDate", orderDate);
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivityIntent);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled here only when the support fragment back stack is empty; otherwise the
        // default handling runs.
        int fragmentStackSize = getSupportFragmentManager().getBackStackEntryCount();
        if (fragmentStackSize == 0) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    Intent mainActivityIntent = new Intent(SGScheduleDeliveryA.this, SGNewPackageA.class);
                    mainActivityIntent.putExtra("orderDate", orderDate);
                    mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainActivityIntent);
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent mainActivityIntent = new Intent(SGScheduleDeliveryA.this, SGNewPackageA.class);
        mainActivityIntent.putExtra("orderDate", orderDate);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivityIntent);
        return true;
    }

    /**
     * Builds slots for newDate from its timetable's start hour to its end hour, preselects the
     * slot for the current time and copies the adapter's selection into selectedHour. newDate must
     * be a key of timetablesByDate.
     */
    public void updateHourSlots(Calendar old, Calendar newDate, boolean validCache){
        Log.d("CALENDAR", "date changed");
        Calendar storedSelectedHour = Calendar.getInstance();
        Calendar today = (Calendar) storedSelectedHour.clone();
        Calendar toHourCal = Calendar.getInstance();

        // Different values from today and selected date
        int todayHour = today.get(Calendar.HOUR_OF_DAY);
        // "Today" is matched on day and month only, not year.
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        int todayMonth = today.get(Calendar.MONTH);
        int selectedDay = newDate.get(Calendar.DAY_OF_MONTH);
        int selectedMonth = newDate.get(Calendar.MONTH);
        int fromHour = timetablesByDate.get(newDate).getStartHour().getHour();
        int toHour = timetablesByDate.get(newDate).getEndHour().getHour();
        // If selected date is today
        if (todayDay == selectedDay && todayMonth == selectedMonth) {
            hoursAdapter.setScheduleNow(true);
            // Minutes come from the current time even when the hour is raised to fromHour. At
            // 10:05 with start 9: +15 gives 10:20, which rounds up to 10:30. At 7:50 with start 9:
            // the time becomes 9:50, +15 gives 10:05, which rounds up to 10:15.
            storedSelectedHour.set(Calendar.HOUR_OF_DAY, Math.max(todayHour, fromHour));
            storedSelectedHour.add(Calendar.MINUTE, 15); // +15min, then round up to the next quarter hour
            if (storedSelectedHour.get(Calendar.MINUTE) < 15) {
                storedSelectedHour.set(Calendar.MINUTE, 15);
            } else if(storedSelectedHour.get(Calendar.MINUTE) < 30) {
                storedSelectedHour.set(Calendar.MINUTE, 30);
            } else if(storedSelectedHour.get(Calendar.MINUTE) < 45) {
                storedSelectedHour.set(Calendar.MINUTE, 45);
            } else {
                // From minute 45 upward the slot rolls to the next full hour; an hour of 24 rolls
                // into the next day under lenient Calendar.
                storedSelectedHour.set(Calendar.MINUTE, 0);
                storedSelectedHour.set(Calendar.HOUR_OF_DAY, storedSelectedHour.get(Calendar.HOUR_OF_DAY) + 1);
            }
        } else { // If selected date is not today
            hoursAdapter.setScheduleNow(false);
            storedSelectedHour.set(Calendar.HOUR_OF_DAY, fromHour);
            storedSelectedHour.set(Calendar.MINUTE, 0);
        }
        // Set toHour
        toHourCal.set(Calendar.HOUR_OF_DAY, toHour);
        toHourCal.set(Calendar.MINUTE, 0);
        hoursAdapter.generateHours(storedSelectedHour, toHourCal);

        // Select the hour matching the current time
        hoursAdapter.onHourClicked(new SGHour(today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE)));

        selectedHour = hoursAdapter.getSelectedHour();
    }


}
