/*
 * Hosts a seven-column grid of day cells. The constructors read styled attributes when an
 * AttributeSet is given, inflate the layout and give the RecyclerView a 7-column
 * GridLayoutManager, but no adapter is attached until initAdapterWithDate runs. That call builds
 * an SGCalendarAdapter around a date and hands it the colors, the selected-day drawable and the
 * empty-circle flag taken from the attributes. Every other public method forwards to that adapter,
 * so the selection, enabled dates, statuses and listener all live there and are lost when
 * initAdapterWithDate builds a new one.
 */
package com.miradex.shargo.custom_classes.custom_calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.R;
import com.miradex.shargo.StyleableAttrs;

import java.util.ArrayList;
import java.util.Calendar;

public class SGCalendar extends LinearLayout {

    private RecyclerView calendar_view;
    private SGCalendarAdapter calendar_adapter;

    private ColorStateList calendar_bg_color;

    private ColorStateList non_selected_color;
    private ColorStateList selected_color;
    private ColorStateList past_color;

    private Drawable selectedBackground;
    private boolean showUnselectedCircles;

    private Context mContext;

    /**
     * Built from code, this constructor reads no attributes, so all colors and the selected
     * drawable stay null and showUnselectedCircles stays false, unlike the attribute default of
     * true.
     */
    public SGCalendar(Context context)
    {
        super(context);

        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.sg_calendar_layout, this, true);

        setupChilds();
    }

    public SGCalendar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        mContext = context;
        // Attributes are read before inflation and setupChilds so that calendar_bg_color is
        // already set when setupChilds checks it.
        setAttrbs(context, attributeSet);
        LayoutInflater.from(mContext).inflate(R.layout.sg_calendar_layout, this, true);

        setupChilds();
    }

    public SGCalendar(Context context, AttributeSet attributeSet, int i)
    {
        super(context, attributeSet, i);

        mContext = context;
        setAttrbs(context, attributeSet);
        LayoutInflater.from(mContext).inflate(R.layout.sg_calendar_layout, this, true);

        setupChilds();
    }

    private void setupChilds()
    {
        calendar_view = (RecyclerView) findViewById(R.id.days_grid_rv);
        calendar_view.setLayoutManager(new GridLayoutManager(mContext, 7));

        if (calendar_bg_color != null)
            findViewById(R.id.calendar_parent).setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Enable preview in edit mode
        if (isInEditMode())
            initAdapterWithDate(null);
    }

    /**
     * Without an adapter this returns a new Calendar for the current moment rather than null.
     */
    public Calendar getCurrentSelectedDate()
    {
        if (calendar_adapter != null)
            return calendar_adapter.getCurrentSelectedDate();
        else
            return Calendar.getInstance();
    }

    /**
     * Must run before the other setters: setEnabledDates and setStatusOnDay use the adapter
     * directly and throw NullPointerException without it, while setCurrentSelectedDate and
     * setOnChangeDateListener silently do nothing. A null date builds the grid around today.
     */
    public void initAdapterWithDate(Calendar current_date)
    {
        calendar_adapter = new SGCalendarAdapter(current_date);

        // Custom background for the selected day
        if (selectedBackground != null)
            calendar_adapter.setSelectedDrawable(selectedBackground);

        // Set showEmptyCircle
        calendar_adapter.setShowEmptyCircle(showUnselectedCircles);

        // Colors reach the adapter before setAdapter because each ViewHolder copies them into its
        // cell when it is created.
        calendar_adapter.configColors(selected_color, non_selected_color, past_color);

        calendar_view.setAdapter(calendar_adapter);
        calendar_adapter.notifyDataSetChanged();
    }

    public void setAttrbs(Context context, AttributeSet attributeSet)
    {
        // Both default-style arguments are 0, so values come only from the XML attributes and the
        // theme.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, StyleableAttrs.SGCalendar, 0, 0);

        try
        {
            // Indices into the SGCalendar styleable
            selected_color = typedArray.getColorStateList(4);
            past_color = typedArray.getColorStateList(2);
            non_selected_color = typedArray.getColorStateList(1);
            calendar_bg_color = typedArray.getColorStateList(0);
            showUnselectedCircles = typedArray.getBoolean(5, true);
            // -1 marks an absent drawable reference; a found resource is loaded once here and the
            // same Drawable is handed to every selected cell.
            int drawableSelected = typedArray.getResourceId(3, -1);

            if (drawableSelected != -1)
                selectedBackground = getResources().getDrawable(drawableSelected);
        }
        finally
        {
            // Recycling in finally returns the TypedArray even when a lookup throws.
            typedArray.recycle();
        }
    }

    public void setCurrentSelectedDate(Calendar date)
    {
        if (calendar_adapter != null && date != null)
            calendar_adapter.setCurrentSelectedDate(date);
    }

    /**
     * Replaces the adapter's enabled list without rebinding; cells redraw with it only when next
     * bound, though clicks use it at once.
     */
    public void setEnabledDates(ArrayList<Calendar> dates)
    {
        calendar_adapter.setEnabledDates(dates);
    }

    public void setOnChangeDateListener(SGCalendarAdapter.OnDateChangedListener listener)
    {
        if (calendar_adapter != null)
            calendar_adapter.setOnDateChangedListener(listener);
    }

    /**
     * The cell compares the status string with "free", "mine" and "full".
     */
    public void setStatusOnDay(Calendar day, String status)
    {
        calendar_adapter.setStatusOnDay(day, status);
    }
}
