/*
 * Shows an information panel over the slots screen, with a full-area click detector behind it. A
 * tap on the detector is reported through OnInfoDismissListener, and the owner hides the panel by
 * calling setVisibility.
 */
package com.miradex.shargo.driver;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.miradex.shargo.R;

public class SGDriverSlotsInformationF extends Fragment {

    //interface to dismiss the info fragment when the outside is touched
    public interface OnInfoDismissListener {
        void onInfoDismissed();
    }
    private OnInfoDismissListener dismissListener;
    /**
     * Keeps only the first listener; onDetach clears it, so a new one can be set after the
     * fragment is attached again.
     */
    public void setDismissListener(OnInfoDismissListener listener) {
        if (dismissListener == null) {
            dismissListener = listener;
        }
    }

    /**
     * Mirrors the last value passed to setVisibility; before any call it is 0, the value of
     * View.VISIBLE, whatever the layout actually shows.
     */
    private int visibility;
    public int getVisibility() {
        return this.visibility;
    }
    private FrameLayout infoLayout, clickDetector;
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
        Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.fragment_sgdriver_slots_information, container, false);
        infoLayout = (FrameLayout) rootView.findViewById(R.id.slots_info_layout);
        clickDetector = (FrameLayout) rootView.findViewById(R.id.click_detector);
        clickDetector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    Log.d("INFO CLICK", "info click");
                    dismissListener.onInfoDismissed();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops taps after detach from calling into the former owner and
        // lets the next setDismissListener succeed.
        dismissListener = null;
    }

    /**
     * Needs onCreateView to have run, since infoLayout is assigned only there; it changes the
     * inner info layout, not the fragment's root or the click detector.
     */
    public void setVisibility(int isVisible) {
        this.visibility = isVisible;
        infoLayout.setVisibility(isVisible);
    }
}
