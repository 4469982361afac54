/*
 * Button whose layout-inflation constructor loads the Karla-Regular font from the app's assets and
 * sets it as the typeface.
 */
package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button in the app's font.
 */
public class SGButton extends Button {

    public SGButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Karla-Regular.ttf"));
    }
}
