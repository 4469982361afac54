/*
 * One-button alert dialog: newInstance stores title and message in the arguments, and the setters
 * record optional resource ids and a click listener in instance fields. onCreateView builds a
 * titleless, transparent-backed window, fills the views from the bundle and applies only the
 * overrides that were set. The setters therefore take effect only if called before the view is
 * created. The OK button runs the supplied click listener if there is one; otherwise it reports
 * mode 0 to mListener, or dismisses the dialog when neither is set.
 */
package com.miradex.shargo.custom_classes.alerts;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.custom_classes.SGTextViewBold;

public class SGDialogType1 extends DialogFragment {
    /**
     * Sentinel for fields left at their defaults; an override equal to -1 is ignored.
     */
    private static final  int NO_RESOURCES_SET = -1;
    private SGTextViewBold titleTV;
    private SGTextView messageTV;
    /**
     * Public so callers assign it directly. It is consulted only when no onButtonClickListener was
     * given, and then it replaces the default dismiss, so the listener has to close the dialog
     * itself.
     */
    public OnDialogInteractionListener mListener;
    private SGButton okBtn;
    private View.OnClickListener onButtonClickListener;
    private int titleColor = NO_RESOURCES_SET;
    private int buttonText = NO_RESOURCES_SET;
    private int buttonTextColor = NO_RESOURCES_SET;

    public static SGDialogType1 newInstance(String title, String message) {
        SGDialogType1 instance = new SGDialogType1(); // Create a new instance of this dialog
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to come before the dialog receives its content, which is why window
        // setup runs first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Remove title of the dialog
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Set the dialog background transparent
        getDialog().getWindow().getAttributes().windowAnimations = R.style.PopDialogAnimation;

        View view = inflater.inflate(R.layout.dialog_type_1_layout, container, false);
        titleTV = (SGTextViewBold) view.findViewById(R.id.dialog_1_title);
        messageTV = (SGTextView) view.findViewById(R.id.dialog_1_message);
        okBtn = (SGButton) view.findViewById(R.id.dialog_1_ok_btn);

        // getString with a default of "" shows empty text when the key is missing or holds null.
        titleTV.setText(getArguments().getString("title", ""));
        if (titleColor != NO_RESOURCES_SET) {
            // The value given to setTitleColor is resolved here as a color resource id, not used
            // as an ARGB value.
            titleTV.setTextColor(getResources().getColor(titleColor));
        }
        messageTV.setText(getArguments().getString("message", ""));
        if (buttonText != NO_RESOURCES_SET) {
            okBtn.setText(getResources().getString(buttonText));
        }
        if (buttonTextColor != NO_RESOURCES_SET) {
            okBtn.setTextColor(getResources().getColor(buttonTextColor));
        }
        if (onButtonClickListener != null) {
            okBtn.setOnClickListener(onButtonClickListener);
        } else {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Mode 0 is the only value this dialog reports.
                        mListener.onDialogInteractionListener(0);
                    } else {
                        dismiss();
                    }
                }
            });
        }

        return view;
    }

    public interface OnDialogInteractionListener {
        void onDialogInteractionListener(int mode);
    }

    public void setButtonText(int resourceId) {
        buttonText = resourceId;
    }
    public void setButtonTextColor(int resourceId) {
        buttonTextColor = resourceId;
    }
    public void setOnButtonClickListener(View.OnClickListener listener) {
        onButtonClickListener = listener;
    }
    public void setTitleColor(int color) {
        titleColor = color;
    }
}
