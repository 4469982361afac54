/*
 * Row view offering either the cancel-delivery action or the report-incidence action. The
 * constructors inflate the inner layout and cache the icon and title; inflate(ViewGroup) builds
 * the row from a container layout for a RecyclerView; setItem picks the icon, text and background.
 * The public isDelete flag records which action the row shows, and SGDetailDeliveryBotAdapter
 * reads it right after setItem to choose the click listener.
 */
package com.miradex.shargo.custom_classes.detail_delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;

public class SGDetailDeliveryIncidenceCell extends RelativeLayout {
    private ImageView mLeftIconImageView;
    private SGTextView mTitleTextView;
    private Context mContext;
    /**
     * Written only by setItem; the adapter reads it to tell cancel rows from incidence rows.
     */
    public boolean isDelete;

    public SGDetailDeliveryIncidenceCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.row_detail_delivery_incidence, this, true);
        setupChildren();
    }

    public SGDetailDeliveryIncidenceCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.row_detail_delivery_incidence, this, true);
        setupChildren();
    }

    public SGDetailDeliveryIncidenceCell(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.row_detail_delivery_incidence, this, true);
        setupChildren();
    }

    /**
     * The container layout's root must be this class for the cast to succeed; it is returned
     * unattached so RecyclerView can attach it.
     */
    public static SGDetailDeliveryIncidenceCell inflate(ViewGroup viewGroup) {
        return (SGDetailDeliveryIncidenceCell)LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_detail_delivery_incidence_container, viewGroup, false);
    }

    private void setupChildren() {

        mLeftIconImageView = (ImageView)findViewById(R.id.detail_delivery_incidence_icon);
        mTitleTextView = (SGTextView)findViewById(R.id.detail_delivery_incidence_text);

    }

    public void setItem(Boolean isDelete, Boolean isDriver) {
        // Dark background for a driver and white otherwise; it is set on every call, so a recycled
        // row takes the current scheme.
        if (isDriver) {
            setBackgroundResource(R.color.shargo_dark_grey_color);
        }else {
            setBackgroundResource(R.color.white_color);
        }
        // Stored before the icon and text are updated; callers read it afterwards to pick the
        // listener.
        this.isDelete = isDelete;

        if (isDelete) {
            mLeftIconImageView.setImageResource(R.drawable.deleteicon);
            mTitleTextView.setText(getResources().getString(R.string.cancel_send_package_title));
        }else {
            mLeftIconImageView.setImageResource(R.drawable.incidence);
            mTitleTextView.setText(getResources().getString(R.string.incidence));

        }
    }
}
