// Stand-in for the ParallaxViewPager library's ParallaxViewPager: a plain ViewPager; no parallax
// background is drawn.
package com.andraskindler.parallaxviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ParallaxViewPager extends ViewPager {

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
