/*
 * Compound row view with a title and minus/plus buttons for choosing how many packages go to one
 * destination. Each press updates the shown count and sends a local "numPackagesChanged" broadcast
 * carrying the new count and the row's destination position, so listeners elsewhere learn of the
 * change. Callers set the count and position through setNumPackages and can build a row from a
 * container layout with the static inflate.
 */
package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miradex.shargo.R;

public class SGNumPackagesCell extends RelativeLayout {

    private Context mContext;
    private SGTextView mTitleTextView;
    private ImageButton mMinusButton, mPlusButton;
    /**
     * Both default to 1, so a row that is never configured reports destination 1 with one package.
     */
    private Integer destinationPosition = 1, numPackages = 1;

    public SGNumPackagesCell(Context context) {
        super(context);
        mContext = context;
        // Attaching to this view makes the row layout its children, so setupChildren can find the
        // title and buttons; all three constructors repeat this.
        LayoutInflater.from(context).inflate(R.layout.row_send_package_num_packages, this, true);
        setupChildren();
    }

    public SGNumPackagesCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.row_send_package_num_packages, this, true);
        setupChildren();
    }

    public SGNumPackagesCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.row_send_package_num_packages, this, true);
        setupChildren();
    }

    private void setupChildren() {
        mTitleTextView = (SGTextView) findViewById(R.id.num_packages_title);

        mMinusButton = (ImageButton) findViewById(R.id.num_packages_decrease_button);
        mPlusButton = (ImageButton) findViewById(R.id.num_packages_increase_button);

        mMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1 through this button; a press at 1 changes nothing
                // and sends no broadcast.
                if (numPackages > 1) {
                    setNumPackages(numPackages-1, null);

                    // Sent after setNumPackages so the extras carry the updated count.
                    Intent intent = new Intent("numPackagesChanged");
                    intent.putExtra("numPackages", numPackages);
                    intent.putExtra("destinationPosition", destinationPosition);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        });

        mPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound: each press adds one, e.g. 3 becomes 4 and the broadcast reports
                // 4.
                setNumPackages(numPackages+1, null);

                Intent intent = new Intent("numPackagesChanged");
                intent.putExtra("numPackages", numPackages);
                intent.putExtra("destinationPosition", destinationPosition);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
    }

    public void setNumPackages(Integer numPackages, Integer destinationPosition) {
        this.numPackages = numPackages;
        // Singular label only when the count is exactly 1; 0, 2 and above use the plural string.
        String temp = numPackages == 1 ? mContext.getResources().getString(R.string.package_destination) : mContext.getResources().getString(R.string.packages_destination);
        mTitleTextView.setText(String.format("%d %s", this.numPackages, temp));
        // Null keeps the stored position, which is how the buttons change the count without
        // touching it.
        if (destinationPosition != null)
            this.destinationPosition = destinationPosition;
    }

    public static SGNumPackagesCell inflate(ViewGroup parent) {
        // The cast requires the root of this container layout to be an SGNumPackagesCell;
        // inflation does not attach it to the parent.
        return (SGNumPackagesCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_send_package_num_packages_container, parent, false);
    }
}
