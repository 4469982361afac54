package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView that, while scrolling is disabled, consumes moves and lets a tap through only when the
 * finger goes down and up on the same row.
 */
public class SGScrollDisabledListView extends ListView {

    private int touchItemPosition;
    private boolean scrollable = true;

    public SGScrollDisabledListView(Context context) {
        super(context);
    }

    public SGScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SGScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isScrollable()) {
            switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Remembers the row under the finger at touch down.
                    touchItemPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    return super.dispatchTouchEvent(ev);
                case MotionEvent.ACTION_MOVE:
                    // in case the finger rolled onto another item do nothing
                    int currentPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (currentPosition != touchItemPosition) {
                        // when the user slides the pressed effect goes off
                        setPressed(false);
                        // we override the clicked item to know not/to call the onItemClick
                        touchItemPosition = AdapterView.INVALID_POSITION - 1;
                    }
                    // Consuming the move keeps the list from scrolling.
                    return true;
                case MotionEvent.ACTION_UP:
                    // check if the clicked item was the same as the touched one
                    if (pointToPosition((int) ev.getX(), (int) ev.getY()) != touchItemPosition) {
                        // Swallowing the up means no item click fires.
                        return true;
                    }
                    // call this to leave the on touch effect
                    return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollable = enabled;
    }
}
