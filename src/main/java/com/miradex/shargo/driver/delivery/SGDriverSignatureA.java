/*
 * Collects a signature, a signer name and a DNI value for the selected destination of a delivery,
 * and submits them through DeliveryApi. The delivery comes in as the "delivery" serializable
 * extra. Finishing the slide runs the checks: a signature with points, and a filled DNI field when
 * the destination needs one. It then submits behind a blocking progress dialog. On success a
 * non-cancelable delivered dialog appears, deferred to onResume through deliveredDialogPending
 * while paused; its button returns the delivery with RESULT_OK and a dropoff date.
 */
package com.miradex.shargo.driver.delivery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGEditText;
import com.miradex.shargo.custom_classes.SGSignatureView;
import com.miradex.shargo.custom_classes.SGSlideView;
import com.miradex.shargo.custom_classes.alerts.SGDialogType1;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.DeliveryApi;
import com.miradex.shargo.utils.AppUtils;

import java.util.Date;

import javax.inject.Inject;

public class SGDriverSignatureA extends AppCompatActivity implements SGSlideView.OnSlideCompleted {

    private SGSlideView slideView;
    private SGSignatureView signatureView;
    private SGDelivery delivery;

    /**
     * The activity itself, kept for use inside the anonymous listeners.
     */
    private Context context;

    private ImageView signerIcon;
    private SGEditText signerEditText;
    private SGEditText signerDniEditText;
    /**
     * Colour rule for the two text fields: orange while idle, white while being edited; both
     * colours are resolved once in onCreate.
     */
    private int orangeColor;
    private int whiteColor;

    /**
     * Created for each submission in onSlideCompleted and dismissed in the API callbacks and in
     * onDestroy.
     */
    public ProgressDialog progressDialog;

    /**
     * False between onPause and onResume; while false, the delivered dialog is deferred and
     * submission errors are not displayed.
     */
    private boolean isResumed;

    private SGDialogType1 deliveredDialog;

    /**
     * Set when the success callback arrives while paused; onResume clears it before showing the
     * dialog, so it is shown once.
     */
    private boolean deliveredDialogPending;

    /**
     * Filled by the inject call in onCreate and null before it.
     */
    @Inject DeliveryApi deliveryRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window and to the views
        // inflated by setContentView.
        setTheme(R.style.DriverAppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgdriver_signature);
        SGAppDelegate.createAppComponent().inject(this);
        isResumed = true;

        context = this;
        signatureView = findViewById(R.id.signature_view);
        delivery = (SGDelivery) getIntent().getSerializableExtra("delivery");

        slideView = findViewById(R.id.driver_signature_slide_btn);
        slideView.setOnSlideListener(this);

        ImageButton backButton = findViewById(R.id.signature_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        orangeColor = ContextCompat.getColor(SGDriverSignatureA.this, R.color.shargo_orange_color);
        whiteColor = ContextCompat.getColor(SGDriverSignatureA.this, R.color.white_color);

        signerIcon = findViewById(R.id.signerIcon);
        signerIcon.setImageResource(R.drawable.signature_icon);
        signerEditText = findViewById(R.id.signerEditText);
        signerEditText.setTextColor(orangeColor);
        signerEditText.setCursorVisible(false);
        // Pre-fills the signer name from the delivery; this dereference throws if the "delivery"
        // extra was missing.
        signerEditText.setText(delivery.getReceptorName());
        signerEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key or the IME Done action ends editing, so the icon tint is
                // removed and the field returns to the idle orange look. Returning false lets the
                // framework's default action still run.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    signerIcon.clearColorFilter();
                    signerEditText.setTextColor(orangeColor);
                    signerEditText.setCursorVisible(false);
                }
                return false;
            }
        });
        // A tap switches to the editing look: white icon tint, white text and a visible cursor.
        signerEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.tintWhite(context, signerIcon);
                signerEditText.setTextColor(whiteColor);
                signerEditText.setCursorVisible(true);
            }
        });

        signerDniEditText = findViewById(R.id.signerDniEditText);
        signerDniEditText.setTextColor(orangeColor);
        signerDniEditText.setCursorVisible(false);
        // The DNI field always starts empty, unlike the name field, which is pre-filled.
        signerDniEditText.setText("");
        signerDniEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    signerIcon.clearColorFilter();
                    signerDniEditText.setTextColor(orangeColor);
                    signerDniEditText.setCursorVisible(false);
                }
                return false;
            }
        });
        signerDniEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.tintWhite(context, signerIcon);
                signerDniEditText.setTextColor(whiteColor);
                signerDniEditText.setCursorVisible(true);
            }
        });

        setupFocusListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a dialog window from staying attached to a destroyed activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Shows a success dialog that arrived while paused.
        if (deliveredDialogPending) {
            deliveredDialogPending = false;
            showDeliveredDialog();
        }
    }

    @Override
    public void onSlideCompleted() {
        if (signatureView.getSignaturePoints() != null && signatureView.getSignaturePoints().length() > 0) {
            if (isDeliveryReady()) {
                // Non-cancelable, so the screen is blocked until the request answers.
                progressDialog = new ProgressDialog(SGDriverSignatureA.this);
                progressDialog.setMessage(getResources().getString(R.string.loading));
                progressDialog.setCancelable(false);
                progressDialog.show();

                Bundle params = new Bundle();
                params.putString("Delivery", "Driver Delivery Delivered");
                FirebaseAnalytics.getInstance(this).logEvent("Delivery", params);
                FirebaseCrashlytics.getInstance().log("Shargo-Android - Signature finish: " + delivery.deliverId);

                // Sends the selected destination id along with the delivery id. The typed name and
                // DNI are sent as they are; the name may be empty, and the DNI may be empty when
                // the destination does not need one.
                deliveryRepository.submitDelivery(
                        delivery.deliverId,
                        delivery.selectedDestinationId,
                        signerEditText.getText().toString(),
                        signerDniEditText.getText().toString(),
                        signatureView.getSignaturePoints(),
                        new ApiCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                // The progress dialog is dismissed before the delivered dialog is
                                // shown, so the two never overlap.
                                progressDialog.dismiss();
                                showDeliveredDialog();
                            }

                            @Override
                            public void onError(String errorMessage) {
                                progressDialog.dismiss();
                                // On failure the slider is reset for another try; the error dialog
                                // appears only while resumed, and otherwise the message is
                                // dropped.
                                slideView.reset();
                                if (isResumed) {
                                    AppUtils.showErrorDialog(getFragmentManager(), SGDriverSignatureA.this, errorMessage);
                                }
                            }
                        }
                );
            } else {
                slideView.reset();
                showDniMissingDialog();
            }
        } else {
            slideView.reset();
            AppUtils.showToast(getResources().getString(R.string.invalid_signature));
        }
    }

    /**
     * One shared listener serves both fields: gaining focus gives the editing look and losing it
     * gives the idle look. The cast assumes both views are SGEditText.
     */
    private void setupFocusListeners() {
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    EditText editText = (SGEditText) view;
                    editText.setTextColor(whiteColor);
                    editText.setCursorVisible(true);
                } else {
                    EditText editText = (SGEditText) view;
                    editText.setTextColor(orangeColor);
                    editText.setCursorVisible(false);
                }
            }
        };

        signerEditText.setOnFocusChangeListener(focusListener);
        signerDniEditText.setOnFocusChangeListener(focusListener);
    }

    /**
     * Null text counts as not filled; whitespace-only text counts as filled, because
     * TextUtils.isEmpty checks only the length.
     */
    private boolean isDniFilled() {
        if (signerDniEditText.getText() != null) {
            return !TextUtils.isEmpty(signerDniEditText.getText().toString());
        } else {
            return false;
        }
    }

    /**
     * Non-cancelable, so the driver must press its button to go back and fill in the DNI.
     */
    private void showDniMissingDialog() {
        SGDialogType1 dialog = SGDialogType1.newInstance(
                getResources().getString(R.string.dni_missing_title),
                getResources().getString(R.string.dni_missing_description));
        dialog.setTitleColor(R.color.shargo_pastel_red_color);
        dialog.setButtonText(R.string.dni_missing_button_text);
        dialog.setButtonTextColor(R.color.dark_gradient_end);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "Dialog Type 1");
    }

    /**
     * Builds the dialog once and reuses it, so a deferred show uses the same instance and
     * listener.
     */
    private void showDeliveredDialog() {
        if (deliveredDialog == null) {
            deliveredDialog = SGDialogType1.newInstance(
                    getResources().getString(R.string.package_delivered_succesfully_title),
                    getResources().getString(R.string.package_delivered_succesfully_subtitle)
            );
            deliveredDialog.setCancelable(false);
            deliveredDialog.mListener = new SGDialogType1.OnDialogInteractionListener() {
                @Override
                public void onDialogInteractionListener(int position) {
                    // Button position 0 stamps the selected destination with new Date().toString()
                    // as its dropoff date. It returns the updated delivery as the
                    // "finishedDelivery" extra with RESULT_OK, then closes the activity.
                    if (position == 0) {
                        Intent intent = new Intent(SGDriverSignatureA.this, SGDriverMapPoolActivity.class);
                        delivery.getSelectedDestination().setDropoffDate((new Date()).toString());
                        intent.putExtra("finishedDelivery", delivery);
                        setResult(Activity.RESULT_OK, intent);
                        SGDriverSignatureA.this.finish();
                    }
                }
            };
        }

        // When paused the dialog is shown on resume. The tag check prevents stacking a second copy.
        if (isResumed) {
            if (getFragmentManager().findFragmentByTag("Dialog Type 1") == null) {
                deliveredDialog.show(getFragmentManager(), "Dialog Type 1");
            }
        } else {
            deliveredDialogPending = true;
        }
    }

    /**
     * Ready when a delivery was passed in and its selected destination either does not need a DNI
     * or has the DNI field filled.
     */
    public boolean isDeliveryReady() {
        if (delivery != null) {
            if (delivery.getSelectedDestination().isNeedsDNI()) {
                return isDniFilled();
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

}
