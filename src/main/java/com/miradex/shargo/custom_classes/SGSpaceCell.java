/*
 * Blank row with no content of its own, built from its container layout through inflate(parent).
 */
package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miradex.shargo.R;

/**
 * Empty row that separates the destinations of the send-package list.
 */
public class SGSpaceCell extends RelativeLayout {

    public SGSpaceCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static SGSpaceCell inflate(ViewGroup parent) {
        // The cast holds only while the container layout's root is an SGSpaceCell; the row is left
        // unattached for the list to add.
        return (SGSpaceCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_send_package_space_container, parent, false);
    }
}
