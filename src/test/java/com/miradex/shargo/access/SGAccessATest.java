/*
 * Drives the welcome screen through AppHost: it launches the app, taps the two entry titles and
 * sends raw touch events to the swipe zone. Each test launches on its own, and the shared host is
 * stopped after every test, so no screen or server state carries over. A slide is identified by
 * its title text and by which of the four page dots is lit white.
 */
package com.miradex.shargo.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SGAccessATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** A finger moves across the slides, then the dot's 200 ms slide plays out. */
    private void swipe(float fromX, float toX) {
        View zone = host.front().findViewById(R.id.swipeZone);
        long t = SystemClock.uptimeMillis();
        zone.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        zone.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
        // The two 150 ms steps add up to 300 ms, longer than the 200 ms slide, so the dot colours
        // have settled before they are read.
        host.advance(Duration.ofMillis(150));
        host.advance(Duration.ofMillis(150));
    }

    /** The indexes of the dots lit white. */
    private List<Integer> litDots() {
        SGAccessA access = (SGAccessA) host.front();
        List<Integer> lit = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (access.dots[i].getCurrentTextColor() == Color.WHITE) {
                lit.add(i);
            }
        }
        return lit;
    }

    private void assertSlide(int title, int dot) {
        assertTrue(host.texts().toString(), host.texts().contains(host.app.getString(title)));
        // Comparing with a one-item list requires exactly one lit dot, and it must be the given
        // one.
        assertEquals(List.of(dot), litDots());
    }

    @Test
    public void buttonsOpenLoginAndRegister() {
        host.launch();
        // click and back hand back the activity then in front, so each move is checked by its
        // class.
        assertEquals(SGLoginA.class, host.click(R.id.loginTitle).getClass());
        assertEquals(SGAccessA.class, host.back().getClass());
        assertEquals(SGRegisterA.class, host.click(R.id.signinTitle).getClass());
    }

    @Test
    public void swipesMoveSlidesBothWaysAroundAndTheDotFollows() {
        host.launch();
        assertSlide(R.string.walk_1_title, 0);
        // A leftward move, from x 600 to 100, goes to the next slide.
        swipe(600, 100);
        assertSlide(R.string.walk_2_title, 1);
        swipe(100, 600);
        assertSlide(R.string.walk_1_title, 0);
        // Going back from the first slide wraps round to the fourth slide and dot 3. The forward
        // swipe after it wraps from the fourth slide back to the first.
        swipe(100, 600);
        assertSlide(R.string.walk_4_title, 3);
        swipe(600, 100);
        assertSlide(R.string.walk_1_title, 0);
    }
}
