/*
 * Compound button view: a RelativeLayout that inflates its white-button layout into itself and
 * shows a label in the SGTextView found there. The constructors that take attributes read the
 * label from XML before inflation, so setupChildren can push it into the child as soon as the
 * layout exists. setText later writes straight to that child.
 */
package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miradex.shargo.R;
import com.miradex.shargo.StyleableAttrs;

public class SGWhiteButton extends RelativeLayout {

    /**
     * Label from the first styleable attribute. It is null when none was given or the view was
     * built in code, and then setupChildren sets null text.
     */
    private String text;
    private SGTextView textView;
    private Context mContext;


    public SGWhiteButton(Context context) {
        super(context);
        mContext = context;
        // Inflate View
        LayoutInflater.from(context).inflate(R.layout.sg_white_button_layout, this, true);
        setupChildren();
    }

    public SGWhiteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Must run before setupChildren, which copies text into the child view.
        setAttrbs(context, attrs);
        // Inflate View
        LayoutInflater.from(context).inflate(R.layout.sg_white_button_layout, this, true);
        setupChildren();
    }

    public SGWhiteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setAttrbs(context, attrs);
        // Inflate View
        LayoutInflater.from(context).inflate(R.layout.sg_white_button_layout, this, true);
        setupChildren();
    }

    /**
     * Inflates a separate row layout with attachToRoot false, so the caller must add the returned
     * view to parent itself.
     */
    public static SGWhiteButton inflate(ViewGroup parent) {
        SGWhiteButton itemView = (SGWhiteButton) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_send_package_add_direction_container, parent, false);
        return itemView;
    }

    private void setupChildren() {
        // Find child views and set correct values
        textView = (SGTextView) findViewById(R.id.text_button);
        textView.setText(text);
    }

    public void setAttrbs(Context context, AttributeSet attrs) {
        // Index 0 below refers to the first entry of the StyleableAttrs.SGWhiteButton array. Both
        // default-style arguments are 0, so no default style is applied.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.SGWhiteButton, 0, 0);

        try {
            this.text = arr.getString(0);
        } finally {
            // Recycling in finally returns the TypedArray even if reading throws.
            arr.recycle();
        }
    }

    public void setText(String text) {
        // Only the visible child changes; the text field keeps the value read from XML.
        textView = (SGTextView) findViewById(R.id.text_button);
        textView.setText(text);
    }


}
