/*
 * Builds the top header of a delivery detail screen: a profile picture, a title, a rating or date
 * line, a call or resend button and a pulsing rate button. newInstance copies a delivery into
 * fragment arguments, and onCreateView reads them back and lays out the header. updateInfo later
 * applies the same rules again, taken straight from a fresh delivery and written onto the views
 * already created. The layout depends on whether a driver session is active, whether the delivery
 * is assigned or searching, and whether a driver name exists. Clicks go out through the host's
 * OnFragmentInteractionListener or to the SGDetailDeliveryA host.
 */
package com.miradex.shargo.custom_classes.detail_delivery;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.R;
import com.miradex.shargo.SGSender;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.managers.VolleyManager;
import com.miradex.shargo.utils.SGCircleNetworkImageView;
import com.miradex.shargo.utils.AppUtils;

/**
 * A {@link Fragment} subclass to display information on detail delivery activity.
 */
public class SGDetailDeliveryTopF extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String IS_HISTORIC = "isHistoric";
    private static final String IS_ASSIGNED = "isAssigned";
    private static final String SHOULD_RATE = "shouldRate";
    private static final String IS_SEARCHING = "isSearching";
    private static final String SENDER_NAME = "senderName";
    private static final String DRIVER_NAME = "driverName";
    private static final String DRIVER_RATING = "driverRating";
    private static final String ORDER_DATE = "orderDate";
    private static final String STATUS = "status";
    private static final String IMAGE_URL = "imageUrl";
    private static final String CURRENT_RATING = "currentRating";
    /**
     * Set to true by a rate button click or by stopRateButtonAnimation. The pulse listener checks
     * it after each run to end its restart chain. Nothing sets it back to false.
     */
    private boolean stopped = false;
    /**
     * Static, so one value is shared by every instance; newInstance, onCreateView and updateInfo
     * each overwrite it. -1 means not rated, and any larger value is a stored rating, which hides
     * the rate button.
     */
    private static Float currentRating = -1.0f;



    /**
     * Root height taken from the layout params available during onCreateView; it stays 0 until
     * then.
     */
    public int HEIGHT;

    SGCircleNetworkImageView imageV;
    SGTextView titleTV;
    SGTextView ratingTV;
    ImageView starIV;
    ImageButton phoneButton;
    private Button rateButton;
    private Animation pulse;
    private RelativeLayout rateButtonContainer;

    /**
     * The attached host; it is null after onDetach, which the call click checks for.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param delivery Detailed info delivery.
     * @return A new instance of fragment SGDetailDeliveryTopF.
     */
    public static SGDetailDeliveryTopF newInstance(SGDelivery delivery) {
        SGDetailDeliveryTopF fragment = new SGDetailDeliveryTopF();
        // Only rated deliveries carry a rating; the others store -1, so onCreateView treats them
        // as unrated.
        if (delivery.isRated()) {
            currentRating = delivery.getRating();
        } else {
            currentRating = -1.0f;
        }

        Bundle args = new Bundle();
        args.putBoolean(IS_HISTORIC, !delivery.isActive());
        args.putBoolean(IS_ASSIGNED, delivery.isAssigned());
        args.putBoolean(IS_SEARCHING, delivery.isSearching());
        args.putBoolean(SHOULD_RATE, delivery.getShouldBeRated());
        args.putFloat(CURRENT_RATING, currentRating);
        // Sender and driver keys are written only when present. onCreateView's defaults then give
        // an empty name, which selects the no-driver layout and hides the rate button.
        if (delivery.getSender()!=null){
            args.putString(SENDER_NAME, delivery.getSender().getFullName());
        }
        if (delivery.getDriver() != null) {
            args.putString(DRIVER_NAME, delivery.getDriver().getFirstName());
            args.putFloat(DRIVER_RATING, delivery.getDriver().getRatingAverage());
        }

        args.putString(ORDER_DATE, AppUtils.formatTimestamp(delivery.getOrderDate()));
        args.putString(STATUS, delivery.statusFormatted());
        // A driver session shows the sender's picture; any other session shows the driver's.
        if (DataManager.getInstance().isDriverLoggedIn()) {
            if (delivery.getSender() != null) {
                args.putString(IMAGE_URL, delivery.getSender().getImageUrl());
            }

        } else {
            if (delivery.getDriver() != null) {
                args.putString(IMAGE_URL, delivery.getDriver().getImageUrl());
            }
        }
        fragment.setArguments(args);

        return fragment;
    }

    public SGDetailDeliveryTopF() {
        // Required empty public constructor
    }

    /**
     * Needs onCreateView to have run, since rateButton is bound there.
     */
    public void hideRateButton(){
        rateButton.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context throws at
        // once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // Missing keys fall back to false, an empty string or -1, which matches what newInstance
        // leaves out when there is no sender or driver.
        Boolean isHistoric = getArguments().getBoolean(IS_HISTORIC, false);
        Boolean isAssigned = getArguments().getBoolean(IS_ASSIGNED, false);
        Boolean isSearching = getArguments().getBoolean(IS_SEARCHING, false);
        Boolean shouldRate = getArguments().getBoolean(SHOULD_RATE, false);
        currentRating = getArguments().getFloat(CURRENT_RATING, -1.0f);

        String senderName = getArguments().getString(SENDER_NAME, "");
        String driverName = getArguments().getString(DRIVER_NAME, "");
        Float driverRating = getArguments().getFloat(DRIVER_RATING, -1.0f);
        String orderDate = getArguments().getString(ORDER_DATE, "");
        String status = getArguments().getString(STATUS, "");
        String urlImage = getArguments().getString(IMAGE_URL, "");

        view = inflater.inflate(R.layout.fragment_detail_delivery_top, container, false);

        // Set up height
        HEIGHT = view.getLayoutParams().height;

        titleTV = (SGTextView) view.findViewById(R.id.detail_delivery_driver_name);
        ratingTV = (SGTextView) view.findViewById(R.id.detail_delivery_driver_rating);
        starIV = (ImageView) view.findViewById(R.id.detail_delivery_driver_star);
        imageV = (SGCircleNetworkImageView) view.findViewById(R.id.detail_delivery_driver_icon);
        phoneButton = (ImageButton) view.findViewById(R.id.detail_delivery_driver_phone_icon);
        phoneButton.setVisibility(View.VISIBLE);
        // Loaded from assets each time the view is created and applied only to the rate button.
        Typeface tfr = Typeface.createFromAsset(getContext().getAssets(), "fonts/Karla-Regular.ttf");

        rateButton = (Button) view.findViewById(R.id.rate_button);
        rateButtonContainer = (RelativeLayout) view.findViewById(R.id.rate_button_container);

        rateButton.setTypeface(tfr);

        // Only a non-driver session gets the pulse. When a run ends, the listener loads and starts
        // a new pulse with itself as listener, giving an endless loop. Once stopped is true and
        // AppUtils.isAtLeastIceCreamSandwich() holds, the new run has its listener removed, so the
        // chain ends after it, and the button scale is fixed at 0.92.
        if (!DataManager.getInstance().isDriverLoggedIn()) {
            pulse = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
            pulse.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }
                @Override
                public void onAnimationRepeat(Animation a) {
                }
                @Override
                public void onAnimationEnd(Animation a) {
                    Animation a2 = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
                    a2.setAnimationListener(this);
                    rateButton.startAnimation(a2);
                    if (stopped) {
                        if (AppUtils.isAtLeastIceCreamSandwich()) {
                            rateButton.animate().cancel();
                            a2.setAnimationListener(null);
                            rateButton.setScaleX(0.92f);
                            rateButton.setScaleY(0.92f);
                        }
                    }
                }
            });
        }
        // First decision on the rate button's visibility: it is hidden when the delivery is
        // already rated or has no driver name, and otherwise shown only if the delivery should be
        // rated. Later branches can still hide it (assigned, searching, driver session). Example:
        // unrated (-1), a driver name, shouldRate true, neither assigned nor searching, customer
        // session: visible.
        if (currentRating > -1f || driverName.equals("")) {
            rateButton.setVisibility(View.GONE);
        } else {
            if (shouldRate){
                rateButton.setVisibility(View.VISIBLE);
            }else {
                rateButton.setVisibility(View.GONE);
            }

        }
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pulse loop before opening the overlay. getActivity is null once the
                // fragment is detached, and the overlay call is then skipped.
                stopped = true;
                SGDetailDeliveryA activity = (SGDetailDeliveryA) getActivity();
                if (activity != null) {
                    activity.showRatingOverlay();
                }
            }
        });

        // Assigned takes precedence over searching. A rating that formats as "-1" is shown as
        // "--".
        if (isAssigned) {
            String formatted = AppUtils.formatDecimal(driverRating);
            ratingTV.setText(formatted.equals("-1") ? "--" : formatted);
            rateButton.setVisibility(View.GONE);
            phoneButton.setImageResource(R.drawable.phone_icon);
            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Only signals a call request and leaves its handling to the host
                        // listener.
                        mListener.onCallButtonInteraction(Uri.parse(""));
                    }
                }
            });

        } else if (isSearching) {

            // INVISIBLE keeps the rating and star slots in place, while the phone button becomes a
            // spinning resend icon with no click action.
            ratingTV.setVisibility(View.INVISIBLE);
            starIV.setVisibility(View.INVISIBLE);

            phoneButton.setImageResource(R.drawable.resendicon);
            rateButton.setVisibility(View.GONE);

            // Spins counter-clockwise around its own center once every 1000 ms, forever, at
            // constant speed; updateInfo cancels it before redrawing.
            RotateAnimation rotate = new RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            phoneButton.startAnimation(rotate);

            phoneButton.setOnClickListener(null);


        } else {
            // Neither assigned nor searching: the rating line shows the order date instead, and
            // the button is hidden.
            ratingTV.setText(orderDate);
            starIV.setVisibility(View.GONE);
            phoneButton.setVisibility(View.INVISIBLE);
        }

        imageV.setDefaultImageResId(R.drawable.driver_profile_icon);

        // A driver session overrides the branches above: the title is the sender, the second line
        // is the order date, the star and rate button are hidden, and the title is white on a dark
        // grey background.
        if (DataManager.getInstance().isDriverLoggedIn()) {
            titleTV.setText(senderName);
            ratingTV.setText(orderDate);
            starIV.setVisibility(View.GONE);
            rateButton.setVisibility(View.GONE);

            // Without a URL, only the default profile image set just above is shown.
            if (!urlImage.equals("")) {
                imageV.setImageUrl(getArguments().getString(IMAGE_URL, ""), VolleyManager.getInstance().getImageLoader());
            }
            view.setBackgroundResource(R.color.shargo_dark_grey_color);
            titleTV.setTextColor(ContextCompat.getColor(SGAppDelegate.getAppContext(), R.color.white_color));

        } else {
            // No driver name: the title shows the status, with the scheduled subtitle in place of
            // the scheduled title.
            if (driverName.equals("")) {

                if (status.equals(getString(R.string.delivery_status_scheduled_title))) {
                    titleTV.setText(getString(R.string.delivery_status_scheduled_subtitle));
                } else {
                    titleTV.setText(status);
                }

            } else {
                titleTV.setText(driverName);
                String formatted = AppUtils.formatDecimal(driverRating);
                ratingTV.setText(formatted.equals("-1") ? "--" : formatted);
                starIV.setVisibility(View.VISIBLE);
                // With a driver, the phone button becomes visible again, even in the
                // neither-assigned-nor-searching case that hid it above.
                imageV.setImageUrl(getArguments().getString(IMAGE_URL, ""), VolleyManager.getInstance().getImageLoader());
                phoneButton.setVisibility(View.VISIBLE);
            }
        }

        // Started last, after all visibility decisions have been made.
        if (!DataManager.getInstance().isDriverLoggedIn() && pulse != null && rateButton != null) {
            rateButton.startAnimation(pulse);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a later call click does nothing once the fragment has left its host.
        mListener = null;
    }

    /**
     * Lets the host end the pulse loop; it takes effect at the end of the current run.
     */
    public void stopRateButtonAnimation() {
        stopped = true;
    }

    /**
     * Must be called after onCreateView, since it writes straight to the views bound there. It
     * repeats onCreateView's layout using the delivery itself rather than the arguments, adds
     * handling for canceled deliveries, and sets again the visibilities that earlier calls may
     * have changed.
     */
    public void updateInfo(SGDelivery delivery) {
        Boolean isAssigned = delivery.isAssigned();
        Boolean isSearching =  delivery.isSearching();
        Boolean isHistoric = !delivery.isActive();

        String senderName = "Network Error";
        SGSender from = delivery.getSender();
        // A missing sender is reported to Crashlytics as a non-fatal exception, and the title
        // falls back to the placeholder text.
        if (from == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Delivery " + delivery.getDeliverId() + " does not have sender"));
        } else {
            senderName = delivery.getSender().getFullName();
        }

        // No driver gives "", as in onCreateView. A present driver's name wins even when canceled.
        String driverName = "";
        if (delivery.isCanceled()) {
            driverName = "";
        }
        if (delivery.getDriver() != null) {
            driverName = delivery.getDriver().getFirstName();
        }

        // Stops a spinner left by an earlier searching state; the searching branch below starts a
        // new one if it is still needed.
        if (this.phoneButton.getAnimation() != null) {
            this.phoneButton.getAnimation().cancel();
            this.phoneButton.setAnimation(null);
        }

        // Without a driver the rating defaults to 0, unlike the -1 used in onCreateView.
        Float driverRating = 0f;
        if (delivery.getDriver() != null) {
            driverRating = delivery.getDriver().getRatingAverage();
        }

        String orderDate =  AppUtils.formatTimestamp(delivery.getOrderDate());
        String status = delivery.statusFormatted();

        // Stays null when the chosen party is absent; the driver-session branch checks for that.
        String urlImage = null;
        if (DataManager.getInstance().isDriverLoggedIn()) {
            if (from != null) {
                urlImage= delivery.getSender().getImageUrl();
            }

        } else {
            if (delivery.getDriver() != null) {
                urlImage= delivery.getDriver().getImageUrl();
            }
        }

        // Builds a fresh pulse with the same self-restarting listener on each call; the stopped
        // flag carries over from earlier calls.
        if (!DataManager.getInstance().isDriverLoggedIn()) {
            pulse = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
            pulse.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }
                @Override
                public void onAnimationRepeat(Animation a) {
                }
                @Override
                public void onAnimationEnd(Animation a) {
                    Animation a2 = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
                    a2.setAnimationListener(this);
                    rateButton.startAnimation(a2);
                    if (stopped) {
                        if (AppUtils.isAtLeastIceCreamSandwich()) {
                            rateButton.animate().cancel();
                            a2.setAnimationListener(null);
                            rateButton.setScaleX(0.92f);
                            rateButton.setScaleY(0.92f);
                        }
                    }
                }
            });
        }
        // Same rating sentinel and visibility rule as onCreateView, now taken from the delivery.
        if (delivery.isRated()) {
            currentRating = delivery.getRating();
        } else {
            currentRating = -1.0f;
        }
        if (currentRating > -1f || driverName.equals("")) {
            rateButton.setVisibility(View.GONE);
        } else {
            if (delivery.getShouldBeRated()){
                rateButton.setVisibility(View.VISIBLE);
            }else {
                rateButton.setVisibility(View.GONE);
            }

        }
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopped = true;
                SGDetailDeliveryA activity = (SGDetailDeliveryA) getActivity();
                if (activity != null) {
                    activity.showRatingOverlay();
                }
            }
        });

        if (isAssigned) {
            String formatted = AppUtils.formatDecimal(driverRating);
            ratingTV.setText(formatted.equals("-1") ? "--" : formatted);
            rateButton.setVisibility(View.GONE);
            phoneButton.setImageResource(R.drawable.phone_icon);
            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCallButtonInteraction(Uri.parse(""));
                    }
                }
            });

        } else if (isSearching) {

            // Views hidden here are shown again by the canceled or driver branch below on a later
            // call.
            ratingTV.setVisibility(View.INVISIBLE);
            starIV.setVisibility(View.INVISIBLE);

            phoneButton.setImageResource(R.drawable.resendicon);
            rateButton.setVisibility(View.GONE);

            RotateAnimation rotate = new RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            phoneButton.startAnimation(rotate);

            phoneButton.setOnClickListener(null);


        } else {
            ratingTV.setText(orderDate);
            starIV.setVisibility(View.GONE);
            phoneButton.setVisibility(View.INVISIBLE);
        }

        imageV.setDefaultImageResId(R.drawable.driver_profile_icon);

        if (DataManager.getInstance().isDriverLoggedIn()) {
            titleTV.setText(senderName);
            ratingTV.setText(orderDate);
            starIV.setVisibility(View.GONE);
            rateButton.setVisibility(View.GONE);

            // Skips loading when there is no sender or no URL, which leaves the current image in
            // place.
            if (urlImage != null && !urlImage.equals("")) {
                imageV.setImageUrl(urlImage, VolleyManager.getInstance().getImageLoader());
            }
            titleTV.setTextColor(ContextCompat.getColor(SGAppDelegate.getAppContext(), R.color.white_color));
        } else {
            // Canceled deliveries take this branch even when they have a driver name, so the
            // driver's details are not shown for them.
            if (driverName.equals("") || delivery.isCanceled()) {
                if (status.equals(getString(R.string.delivery_status_scheduled_title))) {
                    // The scheduled check comes first, so a delivery whose status equals the
                    // scheduled title gets the subtitle even if it is canceled.
                    titleTV.setText(getString(R.string.delivery_status_scheduled_subtitle));
                }
                else if (delivery.isCanceled()){
                    // Shows the canceled status, keeps the second line visible and hides the phone
                    // button.
                    titleTV.setText(delivery.statusFormatted());
                    ratingTV.setVisibility(View.VISIBLE);
                    phoneButton.setVisibility(View.INVISIBLE);
                }
                else {
                    titleTV.setText(status);
                }

            } else {
                titleTV.setText(driverName);
                String formatted = AppUtils.formatDecimal(driverRating);
                ratingTV.setText(formatted.equals("-1") ? "--" : formatted);
                ratingTV.setVisibility(View.VISIBLE);
                starIV.setVisibility(View.VISIBLE);
                // urlImage comes from the driver here, since driverName is empty without one.
                imageV.setImageUrl(urlImage, VolleyManager.getInstance().getImageLoader());
                phoneButton.setVisibility(View.VISIBLE);
            }
        }

        // As in onCreateView, the pulse starts last and only for a non-driver session.
        if (!DataManager.getInstance().isDriverLoggedIn()) {
            if ( pulse != null && rateButton != null) {
                rateButton.startAnimation(pulse);
            }
        }

    }

    /**
     * Implemented by the host activity, as onAttach requires; it receives call button clicks from
     * the assigned state.
     */
    public interface OnFragmentInteractionListener {
        public void onCallButtonInteraction(Uri uri);
    }
}
