/*
 * Draws one day cell, a day-of-month label over a circle image. The adapter feeds it a status
 * string, a selected flag and a past flag; each of these setters calls updateState, which sets the
 * text color from one of three ColorStateLists and shows or hides the circle. For selected and
 * normal cells, configBackground then picks a circle_*_full drawable when selected or a
 * circle_*_empty one otherwise, matching the status, with a custom selected drawable replacing the
 * full one when set.
 */
package com.miradex.shargo.custom_classes.custom_calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.shargo.R;

import java.util.Calendar;

public class SGCalendarItem extends RelativeLayout {

    private TextView day_text;
    private ImageView background;

    private ColorStateList selected_color;
    private ColorStateList non_selected_color;
    private ColorStateList past_color;

    private Drawable selectedDrawable;
    private boolean showEmptyCircle;

    private boolean is_selected = false;
    private boolean is_past = false;
    private String status;

    private Context mContext;

    public SGCalendarItem(Context context)
    {
        super(context);

        // Empty circles are shown by default until the adapter sets the flag.
        showEmptyCircle = true;

        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.sg_calendar_item_layout, this, true);

        setupChildren();
    }

    public SGCalendarItem(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        showEmptyCircle = true;

        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.sg_calendar_item_layout, this, true);

        setupChildren();
    }

    public SGCalendarItem(Context context, AttributeSet attributeSet, int i)
    {
        super(context, attributeSet, i);

        showEmptyCircle = true;

        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.sg_calendar_item_layout, this, true);

        setupChildren();
    }

    private void setupChildren()
    {
        day_text = (TextView) findViewById(R.id.day_number);
        background = (ImageView) findViewById(R.id.circle_selector);
    }

    private void configBackground()
    {
        // A switch on a String throws NullPointerException when status is null, so setStatus must
        // run before setSelected or setPast on a new item; any other status leaves the circle as
        // updateState set it.
        switch (status) {
            case "free":
                // The empty-circle branch sets no visibility and relies on updateState having made
                // the image visible; with showEmptyCircle off, an unselected cell shows only its
                // number.
                if (is_selected) {
                    background.setVisibility(VISIBLE);
                    // A custom selected drawable applies to every status, so statuses are then
                    // told apart only on unselected cells.
                    if (selectedDrawable == null)
                        background.setImageResource(R.drawable.circle_green_full);
                    else
                        background.setImageDrawable(selectedDrawable);
                } else if (showEmptyCircle)
                    background.setImageResource(R.drawable.circle_green_empty);
                else
                    background.setVisibility(INVISIBLE);
                break;

            case "mine":
                if (is_selected) {
                    background.setVisibility(VISIBLE);
                    if (selectedDrawable == null)
                        background.setImageResource(R.drawable.circle_orange_full);
                    else
                        background.setImageDrawable(selectedDrawable);
                }
                 else if (showEmptyCircle)
                    background.setImageResource(R.drawable.circle_orange_empty);
                else
                    background.setVisibility(INVISIBLE);
                break;

            case "full":
                if (is_selected) {
                    background.setVisibility(VISIBLE);
                    if (selectedDrawable == null)
                        background.setImageResource(R.drawable.circle_red_full);
                    else
                        background.setImageDrawable(selectedDrawable);
                }
                 else if (showEmptyCircle)
                    background.setImageResource(R.drawable.circle_red_empty);
                else
                    background.setVisibility(INVISIBLE);
                break;

            default:
                break;
        }
    }

    private void updateState()
    {
        // Default value
        background.setVisibility(INVISIBLE);

        // Selection wins over past, so a selected cell gets the selected color and a circle even
        // when is_past is still true from an earlier bind.
        if (is_selected) {
            background.setVisibility(VISIBLE);
            day_text.setTextColor(selected_color);
            configBackground();
        }
        else if (is_past) {
            // Past cells show no circle, whatever their status.
            background.setVisibility(INVISIBLE);
            day_text.setTextColor(past_color);
        }
        else {
            background.setVisibility(VISIBLE);
            day_text.setTextColor(non_selected_color);
            configBackground();
        }
    }

    /**
     * Colors are only stored here; they take effect at the next updateState.
     */
    public void configColors(ColorStateList selected, ColorStateList non_selected, ColorStateList past)
    {
        this.selected_color = selected;
        this.non_selected_color = non_selected;
        this.past_color = past;
    }

    public String getStatus()
    {
        return status;
    }

    public void setDay(Calendar day)
    {
        // Only the day of month is shown, so a cell shows neither month nor year.
        Integer digit = day.get(Calendar.DATE);
        day_text.setText(digit.toString());
    }

    public void setPast(boolean is_past) {
        this.is_past = is_past;
        updateState();
    }

    @Override
    public void setSelected(boolean is_selected) {
        this.is_selected = is_selected;
        updateState();
    }

    /**
     * Like setShowEmptyCircle, this only stores the value, which shows after the next status,
     * selected or past change.
     */
    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
    }

    public void setShowEmptyCircle(boolean showEmptyCircle) {
        this.showEmptyCircle = showEmptyCircle;
    }

    public void setStatus(String status)
    {
        this.status = status;
        updateState();
    }

}
