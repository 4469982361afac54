/*
 * Shows a four-slide walkthrough with a row of page indicators and two buttons that open the login
 * and registration screens. onCreate builds the slide fragments, shows slide 0, draws the
 * indicators and attaches a swipe detector to a separate touch zone. Each swipe reaches showSlide,
 * which replaces the fragment with a direction-specific animation, records the previous and
 * current page, and calls updateDots. currentPage and previousPage are the state these steps
 * share: updateDots reads both to colour the active indicator and to slide a highlight between
 * indicator positions. onCreate also stores a walkthroughAlreadyShown flag in the PREFERENCE
 * shared preferences.
 */
package com.miradex.shargo.access;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.andraskindler.parallaxviewpager.ParallaxViewPager;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_behaviours.SwipeDetector;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.walkthrough.WalkthroughSlide;

public class SGAccessA extends AppCompatActivity {

    /**
     * Gestures are detected on this view, not on the slide container whose fragment is replaced on
     * every swipe.
     */
    private FrameLayout swipeZone;

    /**
     * Four fragments are created once in onCreate and then reused. showSlide indexes into this
     * array, so page values must stay within 0 to 3.
     */
    WalkthroughSlide[] slides;

    public ProgressDialog progressDialog;

    /**
     * Index of the shown slide. showSlide sets it after committing the transaction, and the swipe
     * handler briefly raises it from 0 to 4 as a wrap helper.
     */
    private int currentPage = 0;

    /**
     * Written by showSlide just before currentPage changes. updateDots uses it as the starting
     * indicator of the highlight animation.
     */
    private int previousPage = 0;

    /**
     * Parallel arrays of four created by the first updateDots call, where index i of each array
     * belongs to the same indicator. The highlight is added to its frame first, so the base view
     * draws over it until onAnimationStart brings it to the front.
     */
    TextView dots[];
    TextView highlightDots[];
    FrameLayout dotFrames[];


    private void setupSwipeNavigation() {
        SwipeDetector swipeDetector = new SwipeDetector(swipeZone);
        swipeDetector.setSwipeListener(new SwipeDetector.SwipeListener() {
            @Override
            public void onSwipe(View view, SwipeDetector.SwipeDirection direction) {
                if (direction == SwipeDetector.SwipeDirection.LEFT_TO_RIGHT) {

                    // Adjust current page to go backward
                    if (currentPage == 0) {
                        currentPage = 4;
                    }

                    // From page 0 the value is first raised to 4, giving (4 - 1) % 4 = 3, so a
                    // backward swipe wraps to the last slide; from page 2 it gives 1. Without the
                    // raise, Java's % would return -1, an invalid index.
                    showSlide((currentPage - 1) % 4, true);

                } else if (direction == SwipeDetector.SwipeDirection.RIGHT_TO_LEFT) {

                    // Forward moves wrap with modulo, so from page 3 the result is (3 + 1) % 4 =
                    // 0. Passing false selects the right-to-left animations.
                    showSlide((currentPage + 1) % 4, false);

                }
            }
        });
    }

    /**
     * The View parameter matches the signature Android requires for a layout onClick handler.
     * overridePendingTransition must follow startActivity for the custom transition to apply to
     * this launch.
     */
    public void goToLogin(View v) {
        Intent intent = new Intent(this, SGLoginA.class);
        startActivity(intent, null);
        this.overridePendingTransition(R.anim.enter_from_bottom, R.anim.hold);
    }

    public void goToSignin(View v) {
        Intent intent = new Intent(this, SGRegisterA.class);
        startActivity(intent, null);
        overridePendingTransition(R.anim.enter_from_bottom, R.anim.hold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The array must exist before the create calls fill it and before any swipe can reach
        // showSlide.
        slides = new WalkthroughSlide[4];

        setContentView(R.layout.activity_sgaccess);

        SGTextView loginTitle = (SGTextView) findViewById(R.id.loginTitle);
        SGTextView signinTitle = (SGTextView) findViewById(R.id.signinTitle);

        FrameLayout fragment_holder = (FrameLayout) findViewById(R.id.slides_container);
        swipeZone = (FrameLayout) findViewById(R.id.swipeZone);

        slides[0] = WalkthroughSlide.create(getString(R.string.walk_1_title), getString(R.string.walk_1_subtitle));
        slides[1] = WalkthroughSlide.create(getString(R.string.walk_2_title), getString(R.string.walk_2_subtitle));
        slides[2] = WalkthroughSlide.create(getString(R.string.walk_3_title), getString(R.string.walk_3_subtitle));
        slides[3] = WalkthroughSlide.create(getString(R.string.walk_4_title), getString(R.string.walk_4_subtitle));

        // Slide 0 gets its own animation set. commitAllowingStateLoss lets the commit go through
        // even if state was already saved, whereas showSlide uses a plain commit.
        FragmentTransaction mFragmentManager = getSupportFragmentManager().beginTransaction();
        mFragmentManager.setCustomAnimations(R.anim.slide_down_alpha, R.anim.slide_up, R.anim.slide_down_alpha, R.anim.slide_up);
        mFragmentManager.replace(R.id.slides_container, slides[0], "SLIDER1");
        currentPage = 0;
        // Called with moving false, so updateDots only sets indicator colours and reads no widths
        // or positions, which are not measured yet during onCreate.
        updateDots(false, null);
        mFragmentManager.commitAllowingStateLoss();

        SGAppDelegate.getInstance().trackScreen("Access");

        setupSwipeNavigation();

        ParallaxViewPager walkthroughPager = (ParallaxViewPager) findViewById(R.id.viewPager_walkthrough);

        // The stored flag is read and then set to true with a synchronous commit, so it reads true
        // on every visit after the first.
        SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        boolean alreadyWalked = preferences.getBoolean("walkthroughAlreadyShown", false);

        preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        preferences.edit().putBoolean("walkthroughAlreadyShown", true).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving its window; the null check covers the case
        // where no dialog was assigned.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Page state changes only after the replace is committed, and updateDots runs last because it
     * reads currentPage and previousPage.
     */
    private void showSlide(int page, boolean reverse) {
        FragmentTransaction mFragmentManager = getSupportFragmentManager().beginTransaction();
        if (reverse) {
            mFragmentManager.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_left, R.anim.exit_to_right);
        } else {
            mFragmentManager.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_right, R.anim.exit_to_left);
        }
        mFragmentManager.replace(R.id.slides_container, slides[page], "SLIDER1");
        mFragmentManager.commit();
        previousPage = currentPage;
        currentPage = page;
        // Wrap-around swipes flip the sign: moving forward from 3 to 0 passes -1, and moving
        // backward from 0 to 3 passes 1.
        if (previousPage < page) {
            updateDots(true, 1);
        } else {
            updateDots(true, -1);
        }

    }

    /**
     * Every call resets all four indicators to the unselected colour and then marks currentPage
     * white, either at once or when the highlight animation ends.
     */
    public void updateDots(boolean moving, Integer direction) {

        LinearLayout ll = (LinearLayout) findViewById(R.id.view_pager_dots);
        ll.setClipChildren(false);
        ll.setClipToPadding(false);
        //Initialize if first startup
        if (dots == null) {
            dots = new TextView[4];
            highlightDots = new TextView[4];
            dotFrames = new FrameLayout[4];
            for (int i = 0; i < 4; i++) {
                dotFrames[i] = new FrameLayout(this);
                dotFrames[i].setClipChildren(false);
                dotFrames[i].setClipToPadding(false);
                dots[i] = new TextView(this);
                highlightDots[i] = new TextView(this);
                highlightDots[i].setVisibility(View.INVISIBLE);
                highlightDots[i].setText(Html.fromHtml("&#8226;"));
                highlightDots[i].setTextSize(50);
                highlightDots[i].setTextColor(Color.WHITE);
                highlightDots[i].setAlpha(1f);
                dotFrames[i].addView(highlightDots[i]);
                dotFrames[i].addView(dots[i]);
                ll.addView(dotFrames[i]);
            }
        }

        for (int i = 0; i < 4; i++) {
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(50);
            dots[i].setTextColor(getResources().getColor(R.color.circle_unselected));
        }

        // Move highlight dots
        if (moving && direction != null) {

            // Adjust for loops in slides
            if (previousPage == 4) {
                previousPage = 0;
            }
            // The offset runs from right edge to right edge, using scaled widths. For example,
            // with frames 40 px wide at left 0 and 40, a move from 0 to 1 gives xLeft 40 and
            // xRight 80, so the highlight travels 40 px.
            int widthCurrent = Math.round(dotFrames[currentPage].getWidth() * dotFrames[currentPage].getScaleX());
            int xRight = dotFrames[currentPage].getLeft() + widthCurrent;
            int widthPrevious = Math.round(dotFrames[previousPage].getWidth() * dotFrames[previousPage].getScaleX());
            int xLeft = dotFrames[previousPage].getLeft() + widthPrevious;

            // Lanzar animaciones
            TranslateAnimation animate = new TranslateAnimation(
                    0,
                    xRight - xLeft,
                    0,
                    0);
            animate.setDuration(200);
            // A final copy is needed because the listener runs later. onAnimationEnd reads
            // currentPage live, so a swipe during the 200 ms animation colours the newer page.
            final int previousIndex = previousPage;
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    highlightDots[previousIndex].bringToFront();
                    highlightDots[previousIndex].setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    highlightDots[previousIndex].setVisibility(View.INVISIBLE);
                    dots[currentPage].setTextColor(Color.WHITE);
                    dots[currentPage].setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The animation plays on the previous page's highlight. A TranslateAnimation snaps
            // back when it ends unless fillAfter is set, which is why onAnimationEnd hides the
            // highlight again.
            highlightDots[previousPage].startAnimation(animate);

        } else {
            dots[currentPage].setTextColor(Color.WHITE);
            dots[currentPage].setAlpha(1f);
        }
    }

}
