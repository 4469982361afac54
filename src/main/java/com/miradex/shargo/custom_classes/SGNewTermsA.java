/*
 * Shows the terms-acceptance screen: builds one text of four resource strings in which two parts
 * are orange, underlined links that open web pages, and themes the screen dark when a driver is
 * logged in. Pressing confirm shows a blocking progress dialog and makes one repository call,
 * chosen by the driver check, with the version number passed in the launching intent. On success
 * the matching home screen starts and this one finishes; on error an error dialog appears. The
 * lifecycle methods keep a flag for whether dialogs may still be shown, and dismiss the progress
 * dialog when the screen is destroyed.
 */
package com.miradex.shargo.custom_classes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.miradex.shargo.R;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.sender.SGSenderHomeA;
import com.miradex.shargo.utils.AppUtils;

public class SGNewTermsA extends AppCompatActivity {

    /**
     * Created anew on each confirm press and read by the callbacks and by onDestroy; null until
     * the first press.
     */
    public ProgressDialog pDialog;
    /**
     * Read from the intent extra "versionNumber", falling back to 0 when the extra is absent.
     */
    Integer versionNumber;
    /**
     * True only between onResume and onPause, so an error dialog is not shown once the activity
     * may have saved its state.
     */
    private boolean canCommitWithoutStateLoss;

    /**
     * Assigned by the members injector during onCreate, so it is unset before that call.
     */
    AppApi repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sgnew_terms);
        // Must come before any click can reach repository; the injector fills that field here.
        SGAppDelegate.getAppComponent().inject(this);
        versionNumber = getIntent().getIntExtra("versionNumber", 0);
        canCommitWithoutStateLoss = true;

        Toolbar termsToolbar = (Toolbar) findViewById(R.id.fragment_new_terms_toolbar);

        ImageView termsImageView = (ImageView) findViewById(R.id.terms_image);

        SGTextView termsTextView = (SGTextView) findViewById(R.id.terms_text);
        // Driver styling swaps in a dark grey toolbar and window background and white text;
        // senders keep the layout's defaults.
        if (DataManager.getInstance().isDriverLoggedIn()) {
            termsToolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.shargo_dark_grey_color));
            termsImageView.setImageResource(R.drawable.terms_icon_driver);
            getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.shargo_dark_grey_color));
            termsTextView.setTextColor(Color.WHITE);
        }

        String part1Str = this.getResources().getString(R.string.new_terms_copy_1);
        String part2Str = this.getResources().getString(R.string.terms_conditions);
        String part3Str = this.getResources().getString(R.string.new_terms_copy_2);
        String part4Str = this.getResources().getString(R.string.privacy_policy);

        // The format string puts exactly one space between each pair of parts, and the span
        // offsets below rely on that spacing.
        Spannable spannableString = new SpannableString(String.format("%s %s %s %s", part1Str, part2Str, part3Str, part4Str));
        // Skips part 1 and its trailing space; e.g. if part 1 has 10 chars and part 2 has 5, part
        // 2 covers indices 11 to 16 (end exclusive).
        int part2Pos = part1Str.length() + 1;
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.shargo_orange_color)), part2Pos, part2Pos + part2Str.length(), 0);
        spannableString.setSpan(new UnderlineSpan(), part2Pos, part2Pos + part2Str.length(), 0);

        ClickableSpan termsCondSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.parcel-service.example/es/terminos"));
                startActivity(i);
            }
        };
        // The click span covers the same range as the colour and underline spans, so the styled
        // text is exactly what reacts to taps.
        spannableString.setSpan(termsCondSpan, part2Pos, part2Pos + part2Str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Adds the three separating spaces; with lengths 10, 5 and 8 for parts 1 to 3, part 4
        // starts at index 26.
        int part4Pos = part1Str.length() + part2Str.length() + part3Str.length() + 3;
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.shargo_orange_color)), part4Pos, part4Pos + part4Str.length(), 0);
        spannableString.setSpan(new UnderlineSpan(), part4Pos, part4Pos + part4Str.length(), 0);

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.parcel-service.example/es/politica-de-privacidad"));
                startActivity(i);
            }
        };
        spannableString.setSpan(privacyPolicySpan, part4Pos, part4Pos + part4Str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsTextView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        SGButton confirmButton = (SGButton) findViewById(R.id.new_terms_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog = new ProgressDialog(SGNewTermsA.this);
                pDialog.setMessage(getResources().getString(R.string.loading));
                // Not cancellable, so the user cannot dismiss it before the callback runs.
                pDialog.setCancelable(false);
                pDialog.show();
                if (DataManager.getInstance().isDriverLoggedIn()) {
                    // A logged-in driver goes to the driver home screen, so this branch and the
                    // sender branch differ only in the call made and the screen started.
                    repository.getSenderById(versionNumber, new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object responseObject) {
                            pDialog.dismiss();
                            Intent intent = new Intent(SGNewTermsA.this, SGDriverHomeA.class);
                            startActivity(intent);
                            // Finishing removes this screen, so going back from the home screen
                            // does not return here.
                            finish();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            pDialog.dismiss();
                            AppUtils.showErrorDialog(getFragmentManager(), SGNewTermsA.this, errorMessage);
                        }
                    });
                } else {
                    repository.getDriver(versionNumber, new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object responseObject) {
                            pDialog.dismiss();
                            Intent intent = new Intent(SGNewTermsA.this, SGSenderHomeA.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            pDialog.dismiss();
                            // In this branch the error dialog is skipped when the activity is
                            // paused; the progress dialog is dismissed either way.
                            if (canCommitWithoutStateLoss)
                                AppUtils.showErrorDialog(getFragmentManager(), SGNewTermsA.this, errorMessage);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window; the check
        // is needed because no dialog exists until confirm is pressed.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        canCommitWithoutStateLoss = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        canCommitWithoutStateLoss = true;
    }
}
