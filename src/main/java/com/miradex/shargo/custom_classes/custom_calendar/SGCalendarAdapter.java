/*
 * Supplies the grid with a run of consecutive days starting on the Monday of the given date's
 * week: two weeks, or three when that date is a Sunday. Parallel lists hold each day's Calendar,
 * its status string and the enabled days, indexed by adapter position. Two positions drive the
 * display: current_date_position marks the given date, and cells before it are drawn as past and
 * ignore clicks, while current_selected_position marks the highlighted cell, which moves on a
 * click or through setCurrentSelectedDate. Each bind pushes the shared drawable, the empty-circle
 * flag, the day, its status and its state into an SGCalendarItem.
 */
package com.miradex.shargo.custom_classes.custom_calendar;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

public class SGCalendarAdapter extends RecyclerView.Adapter<SGCalendarAdapter.ViewHolder> {

    private boolean showEmptyCircle = true;
    private Drawable selectedDrawable;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        SGCalendarItem item;

        public ViewHolder(View itemView)
        {
            super(itemView);

            // onCreateViewHolder always passes an SGCalendarItem, so the cast holds; colors are
            // copied here only once, so configColors has to be called before the first view holder
            // exists.
            item = ((SGCalendarItem)itemView);
            item.configColors(selected_color, non_selected_color, past_color);
            item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Clicks on the already selected cell or on any cell before the given date are
            // ignored.
            if (current_selected_position == getAdapterPosition() || getAdapterPosition() < current_date_position)
                return;

            Calendar toCheckDate = dates.get(getAdapterPosition());
            if (isDisabled(toCheckDate))
                return;

            // The old position is kept so the listener gets both dates and both cells are rebound
            // to move the highlight.
            int old_selected = current_selected_position;
            current_selected_position = getAdapterPosition();

            if (mListener != null)
                mListener.onDateChanged(dates.get(old_selected), dates.get(getAdapterPosition()));

            notifyItemChanged(current_selected_position);
            notifyItemChanged(old_selected);
        }
    }

    /**
     * Called with the previously and newly selected days before the two cells are redrawn;
     * setCurrentSelectedDate does not call it.
     */
    public interface OnDateChangedListener
    {
        public void onDateChanged(Calendar old_date, Calendar selected_date);
    }

    private ArrayList<String> status;
    private ArrayList<Calendar> dates;
    private ArrayList<Calendar> enabledDays;

    private OnDateChangedListener mListener;

    private int current_selected_position;
    private int current_date_position;
    private int max_date_position = -1;

    private ColorStateList non_selected_color;
    private ColorStateList selected_color;
    private ColorStateList past_color;

    public SGCalendarAdapter(Calendar current_selection)
    {
        if (dates == null)
        {
            dates = new ArrayList<>();
            enabledDays = new ArrayList<>();
            status = new ArrayList<>();
        }

        dates.clear();
        status.clear();
        enabledDays.clear();

        // Start the list at the beginning of the given week
        Calendar current_date;
        if(current_selection != null)
            current_date = (Calendar) current_selection.clone();
        else
            current_date = Calendar.getInstance();
        int cur = current_date.get(Calendar.DATE);
        int today_position = (current_date.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        Log.d("CALENDAR", Integer.valueOf(today_position).toString() + " " + Integer.valueOf(cur).toString());
        // today_position runs from 1 for Monday to 7 for Sunday. For a Wednesday the 15th,
        // today_position is 3 and the date moves back 2 days to Monday the 13th.
        current_date.add(Calendar.DATE, -today_position + 1);

        // A Sunday is the last cell of its week, so a third week is added to leave days after it;
        // for Sunday the 19th the list runs from Monday the 13th through the Sunday two weeks
        // later, with the 19th at position 6.
        int max_days = 14;
        if (today_position == 7)
            max_days = 21;

        for (int i = 0; i < max_days; i++)
        {
            Log.d("Calendar init" , Integer.valueOf(current_date.get(Calendar.DATE)).toString());

            dates.add((Calendar)current_date.clone());
            // Every generated day starts out enabled and "free"; enabledDays holds clones equal to
            // the dates, so isDisabled finds each of them.
            enabledDays.add((Calendar) current_date.clone());
            status.add("free");
            current_date.add(Calendar.DATE, 1);

            // The check follows the increment, so a match at step i puts the given date at cell
            // i+1. For Wednesday the 15th starting on Monday the 13th, the date becomes the 15th
            // after step 1, giving position 2. For a Monday no step matches, since day numbers do
            // not repeat within 21 days, and both positions keep their default 0, which is that
            // Monday's cell.
            if (current_date.get(Calendar.DATE) == cur)
            {
                current_date_position = i+1;
                current_selected_position = current_date_position;
            }
        }
    }

    public void configColors(ColorStateList selected_color, ColorStateList non_selected_color, ColorStateList past_color)
    {
        this.selected_color = selected_color;
        this.non_selected_color = non_selected_color;
        this.past_color = past_color;
    }

    public Calendar getCurrentSelectedDate()
    {
        // Returns the list's own Calendar instance, so changing it changes the grid's data.
        return dates.get(current_selected_position);
    }

    @Override
    public int getItemCount()
    {
        return dates.size();
    }

    public boolean isDisabled(Calendar day)
    {
        // Calendar.equals compares the exact instant and calendar settings, so an enabled date
        // must match a generated day to the millisecond, not just by day.
        return enabledDays.indexOf(day) == -1;
    }

    @Override
    public void onBindViewHolder(SGCalendarAdapter.ViewHolder viewHolder, int position)
    {
        Calendar calendar = dates.get(position);

        // Each value is reapplied on every bind because a recycled item keeps its previous day's
        // state; setStatus must come before setSelected and setPast, since the item switches on
        // the status inside each of them.
        viewHolder.item.setShowEmptyCircle(showEmptyCircle);
        viewHolder.item.setSelectedDrawable(selectedDrawable);
        viewHolder.item.setDay(calendar);
        viewHolder.item.setStatus(status.get(position));

        // Disabled days are drawn as past whatever the selection; enabled days are drawn as
        // selected, as past when before the given date, or else as normal.
        if (!isDisabled(calendar))
        {
            if (position == current_selected_position)
                viewHolder.item.setSelected(true);
            else
            {
                viewHolder.item.setSelected(false);
                if (position < current_date_position)
                    viewHolder.item.setPast(true);
                else
                    viewHolder.item.setPast(false);
            }
        }
        else
            viewHolder.item.setPast(true);

    }

    @Override
    public SGCalendarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        SGCalendarItem view = new SGCalendarItem(parent.getContext());
        ViewHolder view_holder = new ViewHolder(view);

        return view_holder;
    }

    public void setCurrentSelectedDate(Calendar selected_date)
    {
        int old_selected = current_selected_position;

        for (int i = 0; i < dates.size(); i++)
        {
            // Matches on day of month only, so a date from another month with the same number
            // selects that cell; within at most 21 consecutive days the numbers are unique, so at
            // most one cell matches, and with no match the selection stays put.
            if (selected_date.get(Calendar.DATE) == dates.get(i).get(Calendar.DATE))
                current_selected_position = i;
        }

        notifyItemChanged(old_selected);
        notifyItemChanged(current_selected_position);
    }

    public void setEnabledDates(ArrayList<Calendar> enabled_dates)
    {
        // The list is stored by reference, so later changes to it by the caller change what
        // isDisabled reports.
        enabledDays = enabled_dates;
    }

    public void setMaxDatePosition(int max_pos)
    {
        max_date_position = max_pos;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener)
    {
        mListener = listener;
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
    }

    public void setShowEmptyCircle(boolean showEmptyCircle)
    {
        this.showEmptyCircle = showEmptyCircle;
    }

    public void setStatusOnDay(Calendar day, String status)
    {
        for (int i = 0; i < dates.size(); ++i)
        {
            // Unlike setCurrentSelectedDate, this compares year and day of year, so the status
            // lands only on that exact day; a day outside the list changes nothing.
            boolean same_year = day.get(Calendar.YEAR) == dates.get(i).get(Calendar.YEAR);
            boolean same_day = day.get(Calendar.DAY_OF_YEAR) == dates.get(i).get(Calendar.DAY_OF_YEAR);

            if (same_year && same_day)
            {
                this.status.set(i, status);
                notifyItemChanged(i);
            }
        }
    }
}
