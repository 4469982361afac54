/*
 * Welcome dialog with a title, message, image and one button that closes it. newInstance stores
 * the values in the arguments bundle. onCreateView removes the window title, makes the background
 * transparent, sets the pop animation, fills the views from the bundle and wires the button to
 * dismiss.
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
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.custom_classes.SGTextViewBold;

public class SGDialogWelcome extends DialogFragment {
    private SGTextViewBold titleTV;
    private SGTextView messageTV;
    private SGButton okBtn;
    private ImageView imageView;

    public static SGDialogWelcome newInstance(String title, String message, int drawable) {
        SGDialogWelcome instance = new SGDialogWelcome(); // Create a new instance of this dialog
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        // Drawable resource id; -1 keeps the layout's default image.
        args.putInt("image", drawable);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window setup runs before inflation because requestFeature has to come before the dialog
        // receives its content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Remove title of the dialog
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Set the dialog background transparent
        getDialog().getWindow().getAttributes().windowAnimations = R.style.PopDialogAnimation;

        View view = inflater.inflate(R.layout.dialog_welcome_layout, container, false);
        titleTV = (SGTextViewBold) view.findViewById(R.id.dialog_welcome_title);
        messageTV = (SGTextView) view.findViewById(R.id.dialog_welcome_message);
        okBtn = (SGButton) view.findViewById(R.id.dialog_welcome_ok_btn);
        imageView = (ImageView) view.findViewById(R.id.dialog_welcome_image);

        // A missing or null title or message shows as empty text.
        titleTV.setText(getArguments().getString("title", ""));
        messageTV.setText(getArguments().getString("message", ""));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the only action, and no result is passed back.
                dismiss();
            }
        });

        // -1 is also the default for a missing key, so an absent image and an explicit -1 both
        // leave the layout's drawable in place.
        int imgDrawable = getArguments().getInt("image", -1);
        if (imgDrawable != -1) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), imgDrawable));
        }

        return view;
    }
}
