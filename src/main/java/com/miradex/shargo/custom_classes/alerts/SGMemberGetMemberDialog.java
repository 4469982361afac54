/*
 * Referral dialog that lets the signed-in sender share or copy a personal invite link. newInstance
 * puts the title, message, image URL and invite-button text in the arguments and keeps an
 * application context in a static field. onCreateView reads the referral URL and first name from
 * the DataManager sender once, then wires the views. The invite button opens a share chooser with
 * a text message, and the white button copies the URL with a short press animation and a
 * one-second confirmation. The close button dismisses the dialog, and the terms link opens the
 * terms page through an ACTION_VIEW intent.
 */
package com.miradex.shargo.custom_classes.alerts;

import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.custom_classes.SGTextViewBold;
import com.miradex.shargo.custom_classes.SGWhiteButton;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.VolleyManager;
import com.miradex.shargo.utils.SGCircleNetworkImageView;

public class SGMemberGetMemberDialog extends DialogFragment {
    private SGTextViewBold titleTV;
    private SGTextView messageTV;
    private SGButton okBtn;
    private SGCircleNetworkImageView imageView;
    private SGButton inviteFriendButton;
    private ImageButton closeMemberDialog;
    private SGTextView copiedText;
    /**
     * Static field holding the application context of the context passed to the most recent
     * newInstance.
     */
    private static Context mContext;

    public static SGMemberGetMemberDialog newInstance(Context context, String title, String message, String image, String inviteButtonText) {
        SGMemberGetMemberDialog instance = new SGMemberGetMemberDialog(); // Create a new instance of this dialog
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("image", image);
        args.putString("inviteButtonText", inviteButtonText);
        instance.setArguments(args);
        // Storing the application context rather than the caller's keeps the static field from
        // holding an activity; each newInstance call replaces it.
        mContext = context.getApplicationContext();
        return instance;
    }

    /**
     * Shows the copied label and hides it again 1000 ms later through a Handler on the calling
     * thread's looper. Each tap posts its own hide, so quick repeated taps can hide the label
     * early.
     */
    private void showCopiedInformation() {
        copiedText.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                copiedText.setVisibility(View.INVISIBLE);
            }
        }, 1000);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Remove title of the dialog
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Set the dialog background transparent
        getDialog().getWindow().getAttributes().windowAnimations = R.style.PopDialogAnimation;

        View view = inflater.inflate(R.layout.dialog_type_member_layout, container, false);

        // Read once per view creation. The share and copy handlers capture these values, so
        // changes to the sender made while the dialog is open are not picked up.
        final String referralUrl = DataManager.getInstance().getSender().getReferralUrl();
        final String inviteeName = DataManager.getInstance().getSender().getFirstName();

        titleTV = (SGTextViewBold) view.findViewById(R.id.get_member_dialog_title);
        messageTV = (SGTextView) view.findViewById(R.id.get_member_dialog_message);
        imageView = (SGCircleNetworkImageView) view.findViewById(R.id.get_member_dialog_image);

        inviteFriendButton = (SGButton) view.findViewById(R.id.inviteFriendButton);

        titleTV.setText(getArguments().getString("title", ""));
        messageTV.setText(getArguments().getString("message", ""));
        // Only a non-null invite text replaces the layout's label; an empty string is still
        // applied.
        if (getArguments().getString("inviteButtonText") != null) {
            inviteFriendButton.setText(getArguments().getString("inviteButtonText"));
        }
        // A missing or empty URL leaves the layout's background and image. Otherwise the
        // background is cleared and the image is loaded through the shared Volley image loader.
        String image = getArguments().getString("image", "");
        if (!image.equals("")) {
            imageView.setBackgroundResource(android.R.color.transparent);
            imageView.setImageUrl(image, VolleyManager.getInstance().getImageLoader());
        }

        copiedText = (SGTextView) view.findViewById(R.id.copied_textview);
        // Starts hidden; showCopiedInformation shows it briefly after each copy.
        copiedText.setVisibility(View.INVISIBLE);

        // Same view as inviteFriendButton, looked up again by the same id.
        SGButton share = (SGButton) view.findViewById(R.id.inviteFriendButton);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent();
                Intent.createChooser(share, "Choose");
                share.setAction(Intent.ACTION_SEND);
                // The message is the sender's first name, the localized invite text and the
                // referral URL, joined by single spaces.
                share.putExtra(Intent.EXTRA_TEXT, inviteeName + " " + getString(R.string.invite_friend_text) + " " + referralUrl);
                share.setType("text/plain");
                // The chooser lets the user pick the target app each time instead of using a saved
                // default.
                startActivity(Intent.createChooser(share, "Choose"));
            }
        });

        final SGWhiteButton copyToClipboardButton = (SGWhiteButton) view.findViewById(R.id.clipboardButton);
        copyToClipboardButton.setText(referralUrl.substring(referralUrl.indexOf("app-host.example")));
        copyToClipboardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both animations scale about the view's centre, to 95% and back. The grow
                // animation starts from the shrink animation's end callback, so the two play one
                // after the other for 500 ms in all.
                final ScaleAnimation animationShrink = new ScaleAnimation(1f, 0.95f, 1f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                final ScaleAnimation animationGrow = new ScaleAnimation(0.95f, 1f, 0.95f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                animationShrink.setDuration(250);
                animationGrow.setDuration(250);

                animationShrink.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        copyToClipboardButton.startAnimation(animationGrow);
                    }
                });

                // Start animation
                copyToClipboardButton.startAnimation(animationShrink);

                // The full referral URL is copied, not the shortened label shown on the button.
                ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Referral url", referralUrl);
                clipboard.setPrimaryClip(clip);

                showCopiedInformation();
            }
        });

        closeMemberDialog = (ImageButton) view.findViewById(R.id.closeMemberDialog);
        closeMemberDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        SGTextView termsTextView = (SGTextView) view.findViewById(R.id.terms_conditions_link);
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsAndConditions();
            }
        });

        return view;
    }


    /**
     * Public, so it can also be called without tapping the link; it needs the fragment attached to
     * an activity to start the intent.
     */
    public void showTermsAndConditions() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-host.example/terms"));
        startActivity(intent);
    }

}
