/*
 * TextView whose layout-inflation constructor loads Karla-Regular from the assets and sets it as
 * the typeface. SGTextViewBold builds on that typeface.
 */
package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's font.
 */
public class SGTextView extends TextView {

    public SGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Karla-Regular.ttf"));
    }
}
