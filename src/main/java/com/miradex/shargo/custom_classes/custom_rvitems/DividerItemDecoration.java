/*
 * Draws a horizontal divider drawable below every child currently laid out in a RecyclerView,
 * spanning the list's width inside its horizontal padding. The drawable comes either from the
 * theme's list divider attribute or from a drawable resource id, and the one instance is reused
 * for each child by resetting its bounds before each draw.
 */
package com.miradex.shargo.custom_classes.custom_rvitems;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/** Class to build custom Item Divider. Extends of {@link RecyclerView.ItemDecoration} */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute array, so index 0 of the styled attributes read in the constructor is
     * the theme's list divider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;

    /** Instantiates a new Divider item decoration using the theme's list divider. */
    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        // The TypedArray is recycled only after the drawable has been read from it, because
        // reading from a recycled TypedArray is not allowed.
        styledAttributes.recycle();
    }

    /**
     * Runs after the children are drawn, so the divider is painted on top of any item content that
     * reaches below the child's bottom margin.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts at the child's bottom edge plus its bottom margin and is as tall
            // as the drawable's intrinsic height; e.g. bottom 200, margin 8 and intrinsic height 2
            // give bounds from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    /** Instantiates a new Divider item decoration from a drawable resource. */
    public DividerItemDecoration(Context context, int resId) {
        mDivider = ContextCompat.getDrawable(context, resId);
    }
}
