/*
 * A list row for one delivery: setItem fills the pickup address, formatted history status and
 * transport texts from an SGDelivery and shows or hides the star. The constructor builds the
 * children, and inflate(parent) builds the whole row from its container layout.
 */
package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miradex.shargo.R;

/**
 * Row of the deliveries list: pickup address, date, transport, and a star on the delivery that
 * waits for a rating.
 */
public class SGArchiveDeliveryCell extends RelativeLayout {

    private SGTextView mAddressTextView;
    private SGTextView mStatusTextView;
    private SGTextView mTransportTextView;
    private ImageView mStarImageView;

    public SGArchiveDeliveryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this layout, so the row's children become its own and the lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.row_archive_delivery, this, true);
        mAddressTextView = (SGTextView) findViewById(R.id.archive_delivery_address);
        mStatusTextView = (SGTextView) findViewById(R.id.archive_delivery_status);
        mTransportTextView = (SGTextView) findViewById(R.id.archive_delivery_transport);
        mStarImageView = (ImageView) findViewById(R.id.archive_delivery_star);
    }

    public static SGArchiveDeliveryCell inflate(ViewGroup parent) {
        // The cast holds only while the container layout's root is this class; the row is left
        // unattached for the list to add.
        return (SGArchiveDeliveryCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_archive_delivery_container, parent, false);
    }

    public void setItem(SGDelivery delivery, boolean showStar) {
        mAddressTextView.setText(delivery.getPickupLocation().getAddress());
        mStatusTextView.setText(delivery.historyStatusFormatted());
        mTransportTextView.setText(delivery.deliveryTransport(getContext()));
        // GONE, so a row without the star leaves no gap where it would be.
        mStarImageView.setVisibility(showStar ? View.VISIBLE : View.GONE);
    }

    /** The star that the pending-rating tooltip points at. */
    public ImageView getStarViewRef() {
        return mStarImageView;
    }
}
