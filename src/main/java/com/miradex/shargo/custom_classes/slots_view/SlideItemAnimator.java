/*
 * Extends DefaultItemAnimator with a direction flag and private helpers. One helper slides a row
 * in from one side, another slides a row out toward the other side, and a third pulses a changed
 * row's scale and elevation. The overridden hooks animateChange, endAnimation and endAnimations
 * delegate to DefaultItemAnimator, which queues and runs the animations. canReuseUpdatedViewHolder
 * always returns true, so a change rebinds the same holder instead of creating a second one.
 * setDirection only changes the flag that the slide helpers read.
 */
package com.miradex.shargo.custom_classes.slots_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class SlideItemAnimator extends DefaultItemAnimator {

    /**
     * 0 means left and 1 means right. Only an exact match with the right value reverses the
     * slides.
     */
    private static int DIRECTION_LEFT = 0;
    private static int DIRECTION_RIGHT = 1;
    private int currentDirection = DIRECTION_LEFT;


    /**
     * Enlarges the new holder's row to 1.2 times its size and raises its elevation from 1 to 6,
     * then brings it back to scale 1 and elevation 1. Only newHolder is animated.
     */
    private void animateChangeOfSlotInfo(final SGSlotsAdapter.ViewHolder oldHolder, final SGSlotsAdapter.ViewHolder newHolder ){
        AnimatorSet XAnimator = new AnimatorSet();
        ObjectAnimator mEnterScaleXAnimator = ObjectAnimator.ofFloat(
                newHolder.itemView,
                "scaleX",
                1.f,
                1.2f);
        mEnterScaleXAnimator.setDuration(300);
        mEnterScaleXAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator mEnterElevationAnimator = ObjectAnimator.ofFloat(
                newHolder.itemView,
                "elevation",
                1.f,
                6.f);
        mEnterElevationAnimator.setDuration(300);
        mEnterElevationAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator mEnterScaleYAnimator = ObjectAnimator.ofFloat(
                newHolder.itemView,
                "scaleY",
                1.f,
                1.2f);
        mEnterScaleYAnimator.setDuration(300);
        mEnterScaleYAnimator.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator mExitScaleXAnimator = ObjectAnimator.ofFloat(
                newHolder.itemView,
                "scaleX",
                1.2f,
                1.f);
        mEnterScaleXAnimator.setDuration(300);
        mEnterScaleXAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator mExitElevationAnimator = ObjectAnimator.ofFloat(
                newHolder.itemView,
                "elevation",
                6.f,
                1.f);
        mExitElevationAnimator.setDuration(300);
        mExitElevationAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator mExitScaleYAnimator = ObjectAnimator.ofFloat(
                newHolder.itemView,
                "scaleY",
                1.2f,
                1.f);
        mEnterScaleYAnimator.setDuration(300);
        mEnterScaleYAnimator.setInterpolator(new AccelerateInterpolator());

        // The three enter animators run together, and the exit group is chained to start after the
        // enter scale-X animator ends.
        XAnimator.play(mEnterScaleXAnimator).with(mEnterScaleYAnimator).with(mEnterElevationAnimator);
        XAnimator.play(mExitScaleXAnimator).with(mExitScaleYAnimator).with(mExitElevationAnimator).after(mEnterScaleXAnimator);

        XAnimator.start();
    }

    /**
     * The row starts one full width away and slides to 0 over 250ms. With width 1080 and the left
     * direction it starts at +1080 and moves left, while with the right direction it starts at
     * -1080. If the row has not been laid out its width is 0 and nothing moves.
     */
    private void runEnterAnimation(final SGSlotsAdapter.ViewHolder holder){
        int translation_width = holder.item.getWidth();
        if (currentDirection == DIRECTION_RIGHT) translation_width = -1*translation_width;
        holder.itemView.setTranslationX(translation_width);
        holder.itemView.animate()
                .translationX(0)
                .setInterpolator(new LinearInterpolator()).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback reports the add as finished, so the animator stops counting it
                // as running.
                dispatchAddFinished(holder);
            }
        }).start();

    }

    /**
     * The row moves one width toward the same side that entering rows move toward. With width 1080
     * and the left direction it ends at -1080, past the left edge, and with the right direction it
     * ends at +1080.
     */
    private void runRemoveAnimation(final SGSlotsAdapter.ViewHolder holder){
        int translation_width = holder.item.getWidth();
        if (currentDirection == DIRECTION_RIGHT) translation_width = -1*translation_width;
        holder.itemView.animate().translationX(-1*translation_width)
                .setInterpolator(new LinearInterpolator()).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchRemoveFinished(holder);
            }
        }).start();
    }

    /**
     * Super queues the change on DefaultItemAnimator's pending list. Returning its result tells
     * RecyclerView whether an animation runner must be posted for the queued change.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder,
                                 RecyclerView.ViewHolder newHolder,
                                 ItemHolderInfo preInfo,
                                 ItemHolderInfo postInfo) {
        return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
    }

    /**
     * Returning true lets RecyclerView pass the same ViewHolder as both the old and the new holder
     * of a change.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
    }

    private void cancelCurrentAnimationIfExists(RecyclerView.ViewHolder item) {

    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Super finishes any pending or running default animation for this holder and jumps its
        // view to its final state.
        super.endAnimation(item);
        cancelCurrentAnimationIfExists(item);
    }

    @Override
    public void endAnimations() {
        super.endAnimations();
    }

    public void setDirection(int pDirection){
        currentDirection = pDirection;
    }

}
