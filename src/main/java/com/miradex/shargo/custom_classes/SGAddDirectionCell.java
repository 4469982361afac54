package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Last row of the send-package list: the white button that adds a destination. inflate(parent),
 * inherited, builds it from row_send_package_add_direction_container.
 */
public class SGAddDirectionCell extends SGWhiteButton {

    public SGAddDirectionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
