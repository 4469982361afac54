/*
 * Shows the ETA footer on the driver map: the address, the estimated minutes and a navigation icon
 * for a delivery. It is styled orange while picking or for a new offer, and dark while delivering.
 * The footer is refreshed by a direct updateEta call or by the local broadcast
 * "deliveryETAChanged", which carries the delivery and the driver's coordinates. Footer taps go to
 * the hosting activity through OnFooterClickListener. updateEta expects that activity to be an
 * SGDriverMapPoolActivity so it can read its overview mode.
 */
package com.miradex.shargo.driver.delivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.managers.DataSource;
import com.miradex.shargo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SGDriverEtaFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, which is why the click handler checks it for null.
     */
    private OnFooterClickListener listener;
    private SGTextView etaTimeText;
    private SGTextView etaAddressText;
    private SGTextView etaMinText;
    private ImageView navigationButton;
    private RelativeLayout etaFragmentView;

    public SGDriverEtaFragment() {

    }

    /**
     * Fails fast with a RuntimeException when the host does not implement OnFooterClickListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFooterClickListener) {
            listener = (OnFooterClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sgdriver_eta, container, false);

        etaTimeText = view.findViewById(R.id.eta_time_text);
        etaAddressText = view.findViewById(R.id.eta_address_text);
        etaMinText = view.findViewById(R.id.eta_min_text);
        navigationButton = view.findViewById(R.id.eta_navigation_button);
        etaFragmentView = view.findViewById(R.id.eta_fragment_view);
        etaFragmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes a fixed marker Uri, not a real location.
                    listener.onFooterClicked(Uri.parse("eta_footer_clicked"));
                }
            }
        });

        // Registered each time the view is created and unregistered in onDestroy. The receiver
        // writes to the views found above, so it must not be registered before they are assigned.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(etaChangedReceiver, new IntentFilter("deliveryETAChanged"));

        return view;
    }

    private BroadcastReceiver etaChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            SGDelivery delivery = (SGDelivery) intent.getSerializableExtra("delivery");
            // Missing coordinate extras default to 0.0, so the ETA would then be requested from
            // latitude 0, longitude 0.
            Double myLat = intent.getDoubleExtra("myLat", 0.0);
            Double myLon = intent.getDoubleExtra("myLon", 0.0);

            // getContext() is null once the fragment is detached, and updateEta needs it for
            // colours, so broadcasts that arrive late are dropped.
            if (delivery != null && getContext() != null) {
                updateEta(delivery, new LatLng(myLat, myLon));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(etaChangedReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the address, colours and icon right away, then fills in the minutes later from
     * DataSource.getEtaMinutes; a null delivery is only logged.
     */
    public void updateEta(final SGDelivery selectedDelivery, LatLng myLocation) {
        if (selectedDelivery != null) {

            etaAddressText.setText(selectedDelivery.getActualAddress());
            // A TextView must be selected for a marquee to scroll, so a long address can scroll if
            // the layout enables it.
            etaAddressText.setSelected(true);
            // This cast throws ClassCastException if any other activity hosts the fragment.
            SGDriverMapPoolActivity activity = (SGDriverMapPoolActivity) getActivity();

            // When more than one destination shares the delivery's location, the minified address
            // replaces the full one set just above.
            ArrayList<SGDestination> destinationsInSameLocation = selectedDelivery.destinationsInSameLocationAsDelivery();
            if (destinationsInSameLocation != null && destinationsInSameLocation.size() > 1) {
                etaAddressText.setText(selectedDelivery.getMinifiedAddress());
            }

            /// orange theme
            if (selectedDelivery.isPicking() || selectedDelivery.isNewOffer()) {

                /// setup footer
                etaFragmentView.setBackgroundResource(R.drawable.orange_gradient);
                etaTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_dark_grey_color));
                etaAddressText.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_dark_grey_color));
                etaMinText.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_dark_grey_color));

                // Overview mode shows the footer arrow instead of the navigation icon; both are
                // tinted dark grey to suit the orange background.
                if (activity.getOverviewModeState().isOverviewMode()) {
                    navigationButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.driver_map_footer_arrow));
                    AppUtils.tintDarkGrey(getContext(), navigationButton);
                } else {
                    navigationButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.navigation_icon));
                    AppUtils.tintDarkGrey(getContext(), navigationButton);
                }

            } else if (selectedDelivery.isDelivering()) {

                /// setup footer
                etaFragmentView.setBackgroundResource(R.drawable.dark_gradient);
                etaTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_orange_color));
                etaAddressText.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_orange_color));
                etaMinText.setTextColor(ContextCompat.getColor(getContext(), R.color.shargo_orange_color));

                // The colour filter is cleared because the orange branch may already have tinted
                // this same ImageView grey.
                if (activity.getOverviewModeState().isOverviewMode()) {
                    navigationButton.clearColorFilter();
                    navigationButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.driver_map_footer_arrow));
                } else {
                    navigationButton.clearColorFilter();
                    navigationButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.navigation_icon));
                }
            }

            // The callback can come after the call returns and writes straight to etaTimeText. It
            // casts the response to Integer and shows the whole minutes on success, or "-"
            // otherwise.
            DataSource.getInstance().getEtaMinutes(myLocation, selectedDelivery.getMapPosition(), new DataSource.DataCallback() {
                @Override
                public void handleResponse(Boolean succeeded, Object response, String error) {
                    if (succeeded) {
                        Integer minutes = (Integer) response;
                        etaTimeText.setText(String.format(Locale.getDefault(), "%d", minutes));
                    } else {
                        etaTimeText.setText("-");
                    }
                }
            });

        } else {
            FirebaseCrashlytics.getInstance().log("ShargoDriver: Configuring ETA footer for null delivery");
        }
    }

    /**
     * Implemented by the hosting activity, which onAttach enforces.
     */
    public interface OnFooterClickListener {
        void onFooterClicked(Uri location);
    }
}
