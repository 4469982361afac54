/*
 * Renders one origin or destination address row of a delivery detail list as a RelativeLayout that
 * inflates its own content. Each constructor inflates the row layout into the view itself and then
 * binds the icon, title and arrow children, so setItem works on an instance built by any
 * constructor. setItem is the only per-item entry point. On every call it resets the background,
 * text color, icon and arrow visibility, so a reused row keeps no styling from a previous item.
 */
package com.miradex.shargo.custom_classes.detail_delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGLocation;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.utils.AppUtils;

public class SGDetailDeliveryLocationCell extends RelativeLayout {


    private ImageView mLeftIconImageView;
    private ImageView mRightarrowImageView;
    private SGTextView mTitleTextView;
    /**
     * Kept from the constructor for the ContextCompat color lookups in setItem.
     */
    private Context mContext;

    public SGDetailDeliveryLocationCell(Context context) {
        super(context);
        mContext = context;
        // Passing this as root and true for attach makes the inflated children descendants of this
        // view, so setupChildren can then find them by id; every constructor repeats these two
        // steps.
        LayoutInflater.from(context).inflate(R.layout.row_detail_delivery_location, this, true);
        setupChildren();
    }

    public SGDetailDeliveryLocationCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.row_detail_delivery_location, this, true);
        setupChildren();
    }

    public SGDetailDeliveryLocationCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.row_detail_delivery_location, this, true);
        setupChildren();
    }

    public static SGDetailDeliveryLocationCell inflate(ViewGroup parent) {
        // The cast only succeeds if the container layout's root element is this class. Inflating
        // that root runs one of the constructors, which builds and binds the row content.
        SGDetailDeliveryLocationCell v = (SGDetailDeliveryLocationCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_detail_delivery_location_container, parent, false);
        return v;
    }

    private void setupChildren() {

        mLeftIconImageView = (ImageView) findViewById(R.id.detail_delivery_location_icon);
        mTitleTextView = (SGTextView) findViewById(R.id.detail_delivery_location_text);
        mTitleTextView.setSelected(true); // For being able to scroll long names
        mRightarrowImageView = (ImageView) findViewById(R.id.detail_delivery_right_arrow);
    }

    /**
     * The three Boolean flags are unboxed, so none may be null. Example: origin, highlighted,
     * status 1 gives a dark grey background, white text and the red origin icon tinted white;
     * origin, not highlighted, status 1 gives a white background, dark grey text and the orange
     * origin icon.
     */
    public void setItem(SGLocation location, Boolean isOrigin, Boolean isEditable, Boolean isHighlighted, int deliveryStatus) {
        mTitleTextView.setText(location.addressCompleted());
        if (isEditable) {
            mRightarrowImageView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the row's layout does not
            // shift between editable and read-only items.
            mRightarrowImageView.setVisibility(INVISIBLE);
        }
        if (isOrigin) {
            if (isHighlighted) {
                setBackgroundResource(R.color.shargo_dark_grey_color);
                // Status 2 makes the text pastel red whether or not the row is highlighted; the
                // icon is already red, so below it is only left untinted.
                if (deliveryStatus==2) {
                    mTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_pastel_red_color));
                }else {
                    mTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white_color));
                }
                mLeftIconImageView.setImageResource(R.drawable.row_address_origin_red);
                if (deliveryStatus != 2) {
                    AppUtils.tintWhite(getContext(), mLeftIconImageView);
                }

            } else {
                setBackgroundResource(R.color.white_color);
                // When the row is not highlighted, status 2 picks the red icon and every other
                // status the orange one; no tint is applied on this white background.
                if (deliveryStatus==2) {
                    mTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_pastel_red_color));
                    mLeftIconImageView.setImageResource(R.drawable.row_address_origin_red);
                }else {
                    mTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_dark_grey_color));
                    mLeftIconImageView.setImageResource(R.drawable.row_address_origin_orange);

                }

            }
        } else {
            // Destination rows follow the origin branch exactly and swap in only the destination
            // drawables.
            if (isHighlighted) {
                setBackgroundResource(R.color.shargo_dark_grey_color);
                if (deliveryStatus==2) {
                    mTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_pastel_red_color));
                }else {
                    mTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white_color));
                }
                mLeftIconImageView.setImageResource(R.drawable.row_address_destination_red);
                if (deliveryStatus != 2) {
                    AppUtils.tintWhite(getContext(), mLeftIconImageView);
                }


            } else {
                setBackgroundResource(R.color.white_color);
                if (deliveryStatus==2) {
                    mTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_pastel_red_color));
                    mLeftIconImageView.setImageResource(R.drawable.row_address_destination_red);

                }else {
                    mTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_dark_grey_color));
                    mLeftIconImageView.setImageResource(R.drawable.row_address_destination_orange);
                }


            }

        }

    }

}
