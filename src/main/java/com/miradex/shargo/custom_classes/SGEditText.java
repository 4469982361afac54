/*
 * Text field that applies a bundled font and hint colour on creation and intercepts the Back key
 * before the soft keyboard handles it. A registered listener is told when Back is released, and
 * the propagateBack flag decides whether the event still goes on to normal dispatch or is consumed
 * here.
 */
package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.miradex.shargo.R;

public class SGEditText extends EditText {
    public interface OnKeyboardBackListener {
        void OnKeyboardBackListener();
    }

    private OnKeyboardBackListener mListener;
    private boolean propagateBack = false;

    public SGEditText(Context context) {
        super(context);
        init();
    }

    public SGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SGEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Typeface karlaBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/Karla-Regular.ttf");
        this.setTypeface(karlaBold);
        this.setHintTextColor(ContextCompat.getColor(getContext(), R.color.shargo_hint_grey_color));
        // Every constructor sets this to true, so Back is passed on unless
        // setPropagateBackClick(false) is called later.
        this.propagateBack = true;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The superclass result is discarded; the return value comes from the branches below.
        super.onKeyPreIme(keyCode, event);

        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // Only the ACTION_UP event calls the listener, so one press notifies once even though
            // both the down and up events arrive here.
            if (mListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                mListener.OnKeyboardBackListener();
            }

            if (propagateBack) {
                return super.dispatchKeyEvent(event);
            }
            else {
                // Returning true consumes Back, so neither the input method nor the normal key
                // dispatch sees it.
                return true;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void setKeyboardBackListener(OnKeyboardBackListener listener) {
        if (!(listener instanceof OnKeyboardBackListener)) {
            throw new RuntimeException(listener.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mListener = listener;
    }

    public void setPropagateBackClick(boolean shouldPropagate) {
        this.propagateBack = shouldPropagate;
    }

}
