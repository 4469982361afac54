/*
 * Holds a list of quarter-hour time slots and shows them as rows with one selected row.
 * generateHours fills the list from two Calendars, resets the selection to row 0 and redraws
 * everything. A click on a row moves selectedPosition, tells the OnHourSelectedListener and
 * redraws the old and new rows. When scheduleNow is set, row 0 is labelled as "now" and
 * getSelectedHour gives null for it. setScheduleNow only stores the flag, so it must be called
 * before generateHours for row 0's label to change on that redraw.
 */
package com.miradex.shargo.sender;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGHour;

import java.util.ArrayList;
import java.util.Calendar;

public class HourListAdapter extends RecyclerView.Adapter<HourListAdapter.HourViewHolder> {

    private final OnHourSelectedListener listener;
    private ArrayList<SGHour> hours;
    /**
     * Index into hours of the highlighted row. It starts at 0, and generateHours sets it back to
     * 0.
     */
    private int selectedPosition = 0;
    private boolean scheduleNow = false;

    public HourListAdapter(OnHourSelectedListener listener) {
        this.listener = listener;
        this.hours = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    @Override
    public HourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hour_list_item, parent, false);
        return new HourViewHolder(view);
    }

    public void setScheduleNow(boolean scheduleNow) {
        this.scheduleNow = scheduleNow;
    }

    /**
     * On an empty list with scheduleNow false, hours.get(0) throws IndexOutOfBoundsException.
     */
    public SGHour getSelectedHour() {
        if (selectedPosition == 0 && scheduleNow)
            return null;
        else
            return hours.get(selectedPosition);
    }

    @Override
    public void onBindViewHolder(HourViewHolder holder, int position) {
        SGHour hour;
        hour = hours.get(position);
        // In "now" mode, row 0 keeps its SGHour in the list but shows the string resource instead
        // of its time.
        if (this.scheduleNow && position == 0)
            holder.label.setText(R.string.schedule_now_text);
        else
            if (hour.getMinute() >= 10)
                holder.label.setText(hour.getHour() + ":" + hour.getMinute() + "h");
            else
                holder.label.setText(hour.getHour() + ":0" + hour.getMinute() + "h");

        // Both branches set the colour and the icon, because a recycled holder keeps the look of
        // the row it showed before.
        if (position == selectedPosition) {
            holder.label.setTextColor(holder.itemView.getResources().getColor(R.color.shargo_orange_color));
            holder.selectorIcon.setImageResource(R.drawable.selector_selected);
        } else {
            holder.label.setTextColor(holder.itemView.getResources().getColor(R.color.shargo_warm_grey_color));
            holder.selectorIcon.setImageResource(R.drawable.selector_not_selected);
        }
        holder.bind(hours.get(position), listener);
    }

    /**
     * Adds every slot from startTime to endTime inclusive and selects the first row. startTime is
     * advanced in place, so the caller's Calendar ends up past endTime. If startTime is after
     * endTime, the list is empty.
     */
    public void generateHours(Calendar startTime, Calendar endTime) {
        hours.clear();
        selectedPosition = 0;
        // Compares epoch milliseconds, so the date and seconds count as well as the clock time.
        while (startTime.getTime().getTime() <= endTime.getTime().getTime()) {
            int hour = startTime.get(Calendar.HOUR_OF_DAY);
            int minute = startTime.get(Calendar.MINUTE);
            hours.add(new SGHour(hour, minute));

            // A lenient Calendar rolls MINUTE 60 into the next hour. With 10:45 plus 15, the next
            // read gives 11:00. For a range of 10:00 to 10:40 this adds 10:00, 10:15 and 10:30.
            startTime.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE) + 15);

        }
        notifyDataSetChanged();
    }

    public void onHourClicked(SGHour hour) {
    }


    /**
     * Non-static, so the click handler can reach the adapter's selectedPosition, getSelectedHour
     * and notifyItemChanged.
     */
    public class HourViewHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private ImageView selectorIcon;

        public HourViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.hour_text);
            selectorIcon = (ImageView) itemView.findViewById(R.id.selector);

        }

        public void bind(final SGHour hour, final OnHourSelectedListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old row is redrawn before selectedPosition changes, so it loses its
                    // highlight; then the new row is redrawn as selected. The "now" row hands on
                    // null.
                    notifyItemChanged(selectedPosition);
                    // getAdapterPosition gives the row's current index in the adapter.
                    // getSelectedHour then reads that index, so the listener gets the "now" null
                    // or the slot's SGHour.
                    selectedPosition = getAdapterPosition();
                    listener.onHourSelected(getSelectedHour());
                    notifyItemChanged(selectedPosition);
                }
            });

        }
    }

    public interface OnHourSelectedListener {
        void onHourSelected(SGHour hour);
    }
}
