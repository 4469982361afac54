package com.miradex.shargo;

/**
 * The attribute arrays of the custom views, declared in res/values as declare-styleable. Each view
 * reads its attributes by index in the declared order.
 */
public class StyleableAttrs {

    public static final int[] SGWhiteButton = R.styleable.SGWhiteButton;
    public static final int[] SGListViewSectionHeader = R.styleable.SGListViewSectionHeader;
    public static final int[] SGCalendar = R.styleable.SGCalendar;
}
