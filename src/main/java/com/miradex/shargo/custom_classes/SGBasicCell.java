package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miradex.shargo.R;
import com.miradex.shargo.utils.AppUtils;

import java.util.Date;

/**
 * Row of the send-package list with an icon and one line of text: the pickup or dropoff address,
 * the order date, the receptor or the promotion. A missing address, date or receptor shows what the
 * row asks for.
 */
public class SGBasicCell extends RelativeLayout {

    private ImageView mIconImageView;
    private SGTextView mTitleTextView;

    public SGBasicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.row_send_package_basic, this, true);
        mIconImageView = (ImageView) findViewById(R.id.basic_cell_icon);
        mTitleTextView = (SGTextView) findViewById(R.id.basic_cell_title);
    }

    /**
     * Inflates the container layout, whose root must be this class or the cast fails.
     */
    public static SGBasicCell inflate(ViewGroup parent) {
        return (SGBasicCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_send_package_basic_container, parent, false);
    }

    public void setPickUpLocationItem(SGLocation location) {
        setItem(R.drawable.row_address_origin_orange, location == null ? getResources().getString(R.string.pickup_location) : location.addressCompleted());
    }

    public void setDropOffLocationItem(SGLocation location) {
        setItem(R.drawable.row_address_destination_orange, location == null ? getResources().getString(R.string.dropoff_location) : location.addressCompleted());
    }

    /** A null date means as soon as possible. */
    public void setOrderDate(Date date) {
        setItem(R.drawable.clock_icon, date == null ? getResources().getString(R.string.asap) : AppUtils.formatTimestamp(date));
    }

    public void setReceptorItem(String receptorName) {
        setItem(R.drawable.row_receiver_orange, receptorName == null ? getResources().getString(R.string.receptor_hint) : receptorName);
    }

    public void setPromotion(SGPromotion promotion) {
        setItem(R.drawable.promotionsicon, promotion.getPromoDescription());
    }

    private void setItem(int iconId, String text) {
        mIconImageView.setImageResource(iconId);
        mTitleTextView.setText(text);
    }
}
