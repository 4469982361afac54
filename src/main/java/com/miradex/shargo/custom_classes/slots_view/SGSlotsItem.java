/*
 * Builds a 60dp-high row that inflates its layout into itself, caches its child views, and renders
 * one slot. A row shows a time-range label with status text, a city line, a status-coloured icon
 * and a payable icon. All three constructors run the same inflation and lookup, so a row created
 * from code or from XML has its children ready before setSlot is called. setSlot resets colours,
 * texts and icon visibility on every bind, which lets a recycled row show its new slot. Only the
 * three known status strings change the colours.
 */
package com.miradex.shargo.custom_classes.slots_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGSlot;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.utils.AppUtils;

import java.util.Calendar;

public class SGSlotsItem extends LinearLayout {

    private SGTextView slots_info;
    private SGTextView slots_info_city;
    private ImageView money_icon;
    private ImageView slots_icon;

    public SGSlotsItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.sg_slot_item_layout, this, true);
        // dpToPx turns the 60dp height into pixels, so the row height scales with screen density
        // while its width fills the parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 60));
        setLayoutParams(params);
        setupChildren();
    }

    public SGSlotsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sg_slot_item_layout, this, true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 60));
        setLayoutParams(params);
        setupChildren();

    }

    public SGSlotsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.sg_slot_item_layout, this, true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 60));
        setLayoutParams(params);
        setupChildren();
    }

    /**
     * Inflating with attachToRoot true makes these ids children of this view. An id missing from
     * the layout leaves its field null, and setSlot would then throw.
     */
    private void setupChildren(){
        slots_info = findViewById(R.id.slots_info);
        slots_info_city = findViewById(R.id.slots_info_city);
        slots_icon = findViewById(R.id.slots_icon);
        money_icon = findViewById(R.id.payable_icon);
    }

    public  SGTextView getSlotsInfoTV(){
        return slots_info;
    }

    /**
     * Builds the label "H[:mm] - H[:mm] h · " plus the status text, leaving out zero minutes. For
     * example 8:30 to 10:00 gives "8:30 - 10 h · ".
     */
    public void setSlot(SGSlot slot){
        String from = Integer.valueOf(slot.getStartHour().get(Calendar.HOUR_OF_DAY)).toString();
        String to = Integer.valueOf(slot.getEndHour().get(Calendar.HOUR_OF_DAY)).toString();
        // Minutes below 10 get a leading zero, so 9:05 to 11:00 becomes "9:05 - 11".
        Integer fromMinutes = slot.getStartHour().get(Calendar.MINUTE);
        if (fromMinutes != 0){
            from += ":"+(fromMinutes < 10 ? "0" : "")+fromMinutes.toString();
        }
        Integer toMinutes = slot.getEndHour().get(Calendar.MINUTE);
        if (toMinutes != 0){
            to += ":"+(toMinutes < 10 ? "0" : "")+toMinutes.toString();
        }
        String hourString = from + " - "+to+" h \u00b7 ";
        // The occupied text is the default. It is kept when the status matches none of the cases,
        // and in that case the colours and icon filter keep whatever the recycled row last showed.
        String occupied = getResources().getString(R.string.ocuppied);
        slots_info_city.setText(slot.getCity());
        // This is a String switch, so a null status throws a NullPointerException. The mine case
        // clears the colour filter, so the icon keeps its own drawable colours.
        switch (slot.getStatus()){
            case "mine":
                slots_info.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_orange_color));
                slots_info_city.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_orange_color));
                slots_icon.clearColorFilter();
                occupied = getResources().getString(R.string.slot_is_mine);
                break;
            case "free":
                slots_info.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_green_color));
                slots_info_city.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_green_color));
                slots_icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.shargo_green_color));
                occupied = getResources().getString(R.string.free_slots_plural);
                break;
            case "full":
                slots_info.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_pastel_red_color));
                slots_info_city.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_pastel_red_color));
                slots_icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.shargo_pastel_red_color));
                occupied = getResources().getString(R.string.ocuppied);
                break;
        }
        slots_info.setText(hourString+occupied);

        // INVISIBLE keeps the icon's space in the layout, so rows do not shift between payable and
        // non-payable slots.
        if (!slot.isPayable()) money_icon.setVisibility(INVISIBLE); else money_icon.setVisibility(VISIBLE);
    }
}
