package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * SGButton without a background, so only its text shows.
 */
public class SGTransparentButton extends SGButton {

    public SGTransparentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
