/*
 * Row view showing a receiver's name with a phone button that, when tapped, passes a tel: URI
 * built from the stored phone number to a CallButtonListener. The constructors inflate the inner
 * layout and cache its child views. inflate(ViewGroup, CallButtonListener) builds the row from a
 * container layout and stores the listener in a static field shared by every instance. setItem
 * then fills the text, applies the driver or customer colour scheme, and shows or hides the phone
 * button.
 */
package com.miradex.shargo.custom_classes.detail_delivery;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.base.permission.CallButtonListener;
import com.miradex.shargo.utils.AppUtils;

public class SGDetailDeliveryContactCell extends RelativeLayout {
    private ImageView mLeftIconImageView;
    private SGTextView mTitleTextView;
    private SGTextView mSubTitleTextView;
    private ImageButton mPhoneButton;
    private String mReceptorPhone;
    private Context mContext;
    /**
     * Static, so the listener passed to the latest inflate call serves the phone buttons of every
     * contact cell, including cells created earlier.
     */
    private static CallButtonListener callInteractionListener;

    public SGDetailDeliveryContactCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Each constructor attaches the row layout to this view before caching its children, so
        // setupChildren must run after the inflate.
        LayoutInflater.from(context).inflate(R.layout.row_detail_delivery_contact, this, true);
        setupChildren();
    }

    public SGDetailDeliveryContactCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.row_detail_delivery_contact, this, true);
        setupChildren();
    }

    public SGDetailDeliveryContactCell(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.row_detail_delivery_contact, this, true);
        setupChildren();
    }

    /**
     * The container layout's root must be an SGDetailDeliveryContactCell for the cast to succeed;
     * it is not attached to viewGroup, so RecyclerView can attach it itself.
     */
    public static SGDetailDeliveryContactCell inflate(ViewGroup viewGroup, CallButtonListener mListener) {
        callInteractionListener = mListener;
        return (SGDetailDeliveryContactCell)LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_detail_delivery_contact_container, viewGroup, false);
    }

    private void setupChildren() {

        mLeftIconImageView = (ImageView)findViewById(R.id.detail_delivery_destination_receptor_image);
        mTitleTextView = (SGTextView)findViewById(R.id.detail_delivery_destination_receptor_name);
        mSubTitleTextView = (SGTextView)findViewById(R.id.detail_delivery_destination_receptor_number);
        mPhoneButton = (ImageButton)findViewById(R.id.detail_delivery_destination_receptor_phone_icon);
    }

    public void setItem(String title, String phone, final Boolean isPhoneHidden, Boolean isDriver) {
        mTitleTextView.setText(title);
        // Stored in a field rather than captured by the click handler, so a tap dials the number
        // from the latest setItem call.
        mReceptorPhone = phone;
        // Driver mode uses a dark background, white text and a white-tinted icon; otherwise the
        // background is white, the text grey and the icon's colour filter is cleared, so a
        // recycled row does not keep the tint.
        if (isDriver) {
            setBackgroundResource(R.color.shargo_dark_grey_color);
            mTitleTextView.setTextColor(ContextCompat.getColor(mContext,R.color.white_color));
            mSubTitleTextView.setTextColor(ContextCompat.getColor(mContext,R.color.white_color));
            mLeftIconImageView.setImageResource(R.drawable.row_receiver_orange);
            AppUtils.tintWhite(getContext(), mLeftIconImageView);
        }else {
            setBackgroundResource(R.color.white_color);
            mTitleTextView.setTextColor(ContextCompat.getColor(mContext,R.color.shargo_dark_grey_color));
            mSubTitleTextView.setTextColor(ContextCompat.getColor(mContext,R.color.shargo_warm_grey_color));
            mLeftIconImageView.setImageResource(R.drawable.row_receiver_orange);
            mLeftIconImageView.clearColorFilter();
        }

        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the button is
        // shown.
        if (isPhoneHidden) {
            mPhoneButton.setVisibility(View.INVISIBLE);
        }else {
            mPhoneButton.setVisibility(View.VISIBLE);
            mPhoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the call when no listener has been stored, e.g. for a cell built
                    // through a constructor without inflate.
                    if (callInteractionListener != null) {
                        callInteractionListener.onCallButtonClicked(Uri.parse("tel:" + mReceptorPhone));
                    }
                }
            });
        }
    }
}
