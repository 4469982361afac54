package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slide to confirm: the thumb must be dragged to the end of the track. Released before the end, it
 * goes back to the start; at the end the listener is told once and the thumb stays there until
 * reset() or goToZero(). The text is drawn in the middle of the track.
 */
public class SGSlideView extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnSlideCompleted {
        void onSlideCompleted();
    }

    private OnSlideCompleted listener;
    private boolean completed = false;
    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SGSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setOnSeekBarChangeListener(this);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Karla-Regular.ttf"));
    }

    public void setOnSlideListener(OnSlideCompleted listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void reset() {
        goToZero();
    }

    public void goToZero() {
        completed = false;
        setProgress(0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (getProgress() < getMax()) {
            goToZero();
        } else if (!completed) {
            completed = true;
            listener.onSlideCompleted();
        }
    }
}
