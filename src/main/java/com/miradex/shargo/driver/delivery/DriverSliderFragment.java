/*
 * Hosts a slide-to-confirm control whose label follows the delivery state, and reports a completed
 * slide to a listener. The listener comes from the constructor or, failing that, from the attached
 * context, and it is cleared on detach so later slides are dropped. onCreateView reads the
 * "deliveryStatus" argument and the optional "destinationStatus" argument to choose the label, and
 * the slider is reset on every resume.
 */
package com.miradex.shargo.driver.delivery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGSlideView;

public class DriverSliderFragment extends Fragment implements SGSlideView.OnSlideCompleted {

    private SliderInteractionListener listener;
    private SGSlideView slider;

    public DriverSliderFragment() { }

    public void resetSlider() {
        slider.goToZero();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener passed to the constructor takes priority; otherwise the context must
        // implement SliderInteractionListener, or attaching fails with a RuntimeException.
        if (listener == null)
            if (context instanceof SliderInteractionListener) {
                listener = (SliderInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sgdriver_slider, container, false);

        // INITIALIZE EXTERNAL VARIABLES
        String deliveryStatus = getArguments().getString("deliveryStatus");
        // -1 marks an absent "destinationStatus", so it never matches the status 3 check below.
        int destinationStatus = -1;
        if (getArguments().keySet().contains("destinationStatus"))
            destinationStatus = getArguments().getInt("destinationStatus");

        // INITIALIZE VIEW
        slider = (SGSlideView) rootView.findViewById(R.id.driver_slider_slider);
        slider.setOnSlideListener(this);

        // "assigned" shows the pickup label and "returned" shows the return label. Any other
        // status, including null, shows the dropoff label, which switches to the returned label
        // when the destination status is 3.
        if (deliveryStatus != null && deliveryStatus.equals("assigned")) {
            FirebaseCrashlytics.getInstance().log("SliderView: Slider on pickup");
            slider.setText(getResources().getString(R.string.pickup_package));
        } else if (deliveryStatus != null && deliveryStatus.equals("returned")) {
            FirebaseCrashlytics.getInstance().log("SliderView: Slider on return");
            slider.setText(getResources().getString(R.string.return_package));
        } else {
            FirebaseCrashlytics.getInstance().log("SliderView: Slider on dropoff");
            slider.setText(getResources().getString(R.string.dropoff_package));
            if (destinationStatus == 3) {
                slider.setText(getResources().getString(R.string.returned_package));
            }
        }

        // RETURN VIEW
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Because the listener is cleared here, a later attach takes it from the context, even if
        // one was first given through the constructor.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        slider.reset();
    }

    @Override
    public void onSlideCompleted() {
        // Completion is reported as a Uri parsed from "slider_completed"; with no listener, the
        // event is dropped.
        if (listener != null)
            listener.onSliderEvent(Uri.parse("slider_completed"));
    }

    @SuppressLint("ValidFragment")
    public DriverSliderFragment(SliderInteractionListener listener) {
        this.listener = listener;
    }

    public interface SliderInteractionListener {
        void onSliderEvent(Uri sliderUri);
    }
}
