/*
 * Turns the touch events of one view into left or right swipe reports. The constructor installs
 * the detector as the view's only touch listener, replacing any set before. ACTION_DOWN records
 * the x position, and ACTION_UP compares the final x with it and calls the SwipeListener once the
 * move reaches MIN_DISTANCE pixels.
 */
package com.miradex.shargo.custom_behaviours;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports horizontal swipes made on one view. It takes over that view's touch events.
 */
public class SwipeDetector implements View.OnTouchListener {

    public enum SwipeDirection {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT
    }

    public interface SwipeListener {
        void onSwipe(View view, SwipeDirection direction);
    }

    /**
     * Shortest horizontal move, in pixels, that counts as a swipe.
     */
    private static final int MIN_DISTANCE = 100;

    private SwipeListener swipeListener;
    private float downX;

    public SwipeDetector(View view) {
        view.setOnTouchListener(this);
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true claims the gesture; without it the view would not receive the
                // ACTION_UP that ends it.
                return true;
            case MotionEvent.ACTION_UP:
                // For example, down at 300 and up at 150 gives -150, which is at least 100 away,
                // so RIGHT_TO_LEFT. Up at 350 gives 50, which is too short and returns false.
                float deltaX = event.getX() - downX;
                if (Math.abs(deltaX) >= MIN_DISTANCE) {
                    swipeListener.onSwipe(v, deltaX > 0 ? SwipeDirection.LEFT_TO_RIGHT : SwipeDirection.RIGHT_TO_LEFT);
                    return true;
                }
                return false;
        }
        return false;
    }
}
