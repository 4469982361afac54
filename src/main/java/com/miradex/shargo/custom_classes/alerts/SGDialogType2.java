/*
 * Two-button confirm dialog: newInstance puts title and message in the arguments, and the setters
 * store optional replacements for the message, title, button texts and button colors. onCreateView
 * fills the views from the bundle first and then lets each override win, so the setters must run
 * before the view is built. The no and yes buttons report modes 0 and 1 to mListener and never
 * dismiss on their own, so the listener must close the dialog.
 */
package com.miradex.shargo.custom_classes.alerts;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.custom_classes.SGTextViewBold;

public class SGDialogType2 extends DialogFragment {
    private SGTextViewBold titleTV;
    private SGTextView messageTV;
    public OnDialogInteractionListener mListener;
    private SGButton yesBtn;
    private SGButton noBtn;
    private boolean customTitle;
    private String customTitleText;

    private boolean customTexts;
    private String text;
    private String noText;
    private String yesText;

    /**
     * These are color resource ids, read as ColorStateLists. They are applied only after
     * setYesNoColor sets customColor and replaces both, so these defaults never reach the buttons
     * by themselves.
     */
    private int yesColor = R.color.shargo_orange_color;
    private int noColor = R.color.shargo_dark_grey_color;

    private boolean customColor = false;
    private boolean customText = false;

    public static SGDialogType2 newInstance(String title, String message) {
        SGDialogType2 instance = new SGDialogType2(); // Create a new instance of this dialog
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Remove title of the dialog
        getDialog().getWindow().getAttributes().windowAnimations = R.style.PopDialogAnimation;

        View view = inflater.inflate(R.layout.dialog_type_2_layout, container, false);
        titleTV = (SGTextViewBold) view.findViewById(R.id.dialog_2_title);
        messageTV = (SGTextView) view.findViewById(R.id.dialog_2_message);
        noBtn = (SGButton) view.findViewById(R.id.dialog_2_no_btn);
        yesBtn = (SGButton) view.findViewById(R.id.dialog_2_yes_btn);

        // customText comes from setYesNoText and customTexts from setText; they are separate
        // flags. The customTexts block further down writes the same button-label fields again.
        if (customText) {
            yesBtn.setText(yesText);
            noBtn.setText(noText);
        }

        if (customColor) {
            yesBtn.setTextColor(getResources().getColorStateList(yesColor));
            noBtn.setTextColor(getResources().getColorStateList(noColor));
        }

        // Bundle values go in first so the custom message and title below can overwrite them. A
        // missing or null value shows as empty text.
        titleTV.setText(getArguments().getString("title", ""));
        messageTV.setText(getArguments().getString("message", ""));

        if (customTexts) {
            messageTV.setText(text);
        }

        // This applies whenever setText was called, using whatever noText and yesText hold at that
        // moment.
        if (customTexts) {
            noBtn.setText(noText);
            yesBtn.setText(yesText);
        }

        if (customTitle) {
            titleTV.setText(customTitleText);
        }

        // With no listener set, tapping either button does nothing.
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDialogInteractionListener(0);
                }

            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDialogInteractionListener(1);
                }
            }
        });

        return view;
    }

    public interface OnDialogInteractionListener {
        void onDialogInteractionListener(int mode);
    }

    public void setText(String text) {
        this.customTexts = true;
        this.text = text;
    }

    public void setTitle(String title) {
        this.customTitle = true;
        this.customTitleText = title;
    }

    public void setYesNoColor(int yesColor, int noColor) {
        customColor = true;
        this.yesColor = yesColor;
        this.noColor = noColor;
    }

    public void setYesNoText(String yesText, String noText) {
        this.yesText = yesText;
        this.noText = noText;
        customText = true;
    }

}
