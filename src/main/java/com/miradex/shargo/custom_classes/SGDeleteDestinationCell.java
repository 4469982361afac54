/*
 * Builds a row view by inflating the row_send_package_delete_direction layout into itself and adds
 * no behaviour of its own, so any clicks or data on the row are bound by whoever holds it.
 */
package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miradex.shargo.R;

public class SGDeleteDestinationCell extends RelativeLayout {

    private Context mContext;

    /**
     * Each constructor inflates the row layout with attachToRoot true, so the layout's views are
     * added under this RelativeLayout.
     */
    public SGDeleteDestinationCell(Context context) {
        super(context);
        mContext = context;

        // Adds XML to View component
        LayoutInflater.from(context).inflate(
                R.layout.row_send_package_delete_direction,
                this,
                true
        );

        setupChildren();
    }

    public SGDeleteDestinationCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Adds XML to View component
        LayoutInflater.from(context).inflate(
                R.layout.row_send_package_delete_direction,
                this,
                true
        );

        setupChildren();
    }

    public SGDeleteDestinationCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        // Adds XML to View component
        LayoutInflater.from(context).inflate(
                R.layout.row_send_package_delete_direction,
                this,
                true
        );

        setupChildren();
    }

    /**
     * Builds a row from the container layout, whose root must be this class for the cast to
     * succeed; it is not attached, so the caller adds it to parent.
     */
    public static SGDeleteDestinationCell inflate(ViewGroup parent) {

        return (SGDeleteDestinationCell) LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_send_package_delete_direction_container,
                parent,
                false
        );
    }

    private void setupChildren() {
    }
}
