package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * SGTextView in the bold style of the app's font.
 */
public class SGTextViewBold extends SGTextView {

    public SGTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
