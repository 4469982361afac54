/*
 * Shows four selectable transport options (bike, moto, car and truck) as icon-and-label rows, and
 * keeps the chosen ones as indices 0 to 3 in selectedTransports. The constructors inflate the
 * layout and wire the click handlers. A host then calls customize to set the selection mode and
 * colour scheme, preselect indices and dim unavailable options. Every click goes through
 * selectTransport and deselectTransport, which recolour one option and update the shared list.
 * Only selectTransport notifies the listener registered through setTransportChangedListener, and
 * it passes the same list instance it keeps changing.
 */
package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.miradex.shargo.R;
import com.miradex.shargo.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Layout-backed picker in which index 0 is bike, 1 is moto, 2 is car and 3 is truck throughout the
 * selection methods.
 */
public class SGChangeTransport extends RelativeLayout {

    /**
     * Icons start with orange drawables and are tinted warm grey until selected; clearing the
     * filter in the default scheme brings the orange back.
     */
    private ImageView bikeImage, motoImage, carImage, truckImage;
    private SGTextView bikeText, motoText, carText, truckText;
    /**
     * Clickable rows; each one gets its listener in setupChildren, and customize may disable and
     * dim it.
     */
    private LinearLayout bikeView, motoView, carView, truckView;
    private Context mContext;

    /**
     * Boxed flags written by customize; until it runs all three are false, so clicks replace the
     * selection and selected options use the default orange scheme. When edit-profile mode is on
     * it wins over driver-register mode in choosing colours.
     */
    private Boolean multipleSelection = false, driverRegister = false, changeTransportEditProfile = false;

    /**
     * Indices of the selected options in the order they were picked; the listener receives this
     * very list, so its contents change after the callback returns.
     */
    private ArrayList<Integer> selectedTransports;

    /* *********************************************************************************************
     * ************************** Implemented communication listener *******************************
     * *********************************************************************************************/

    private OnTransportChangedListener mListener;

    /**
     * Called after each selection with the current list of selected indices; deselections alone do
     * not call it.
     */
    public interface OnTransportChangedListener {
        void onTransportChangedListener(ArrayList<Integer> selectedTransports);
    }

    /**
     * Registers the context itself as the listener, so the hosting context must implement the
     * interface; any other context makes this throw a RuntimeException and leaves the previous
     * listener in place.
     */
    public void setTransportChangedListener(Context context) {

        if (context instanceof  OnTransportChangedListener){

            mListener = (OnTransportChangedListener) context;

        } else {

            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /* *********************************************************************************************
     * *************************************** Constructors ****************************************
     * *********************************************************************************************/

    public SGChangeTransport(Context context) {
        super(context);
        mContext = context;

        // Adds XML to View component
        LayoutInflater.from(context).inflate(R.layout.change_transport, this, true);
        setupChildren();
    }

    /**
     * Used when the view is declared in XML; like the other constructors it inflates
     * change_transport into this view and then binds the children, which must be in place before
     * any click or customize call.
     */
    public SGChangeTransport(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Adds XML to View component
        LayoutInflater.from(context).inflate(R.layout.change_transport, this, true);
        setupChildren();
    }

    public SGChangeTransport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        // Adds XML to View component
        LayoutInflater.from(context).inflate(R.layout.change_transport, this, true);
        setupChildren();
    }

    /**
     * Inflates the container layout without attaching it, with parent only supplying layout
     * parameters, and casts its root, so that layout's root element must be this class or the cast
     * fails.
     */
    public static SGChangeTransport inflate(ViewGroup parent) {

        return (SGChangeTransport) LayoutInflater.from(parent.getContext()).inflate(
                R.layout.change_transport_container,
                parent,
                false
        );
    }

    /* *********************************************************************************************
     * ***************************************** Methods *******************************************
     * *********************************************************************************************/

    private void setupChildren() {

        // ImageViews
        bikeImage = (ImageView) findViewById(R.id.bikeImage);
        motoImage = (ImageView) findViewById(R.id.motoImage);
        carImage = (ImageView) findViewById(R.id.carImage);
        truckImage = (ImageView) findViewById(R.id.truckImage);

        // TextViews
        bikeText = (SGTextView) findViewById(R.id.bikeText);
        motoText = (SGTextView) findViewById(R.id.motoText);
        carText = (SGTextView) findViewById(R.id.carText);
        truckText = (SGTextView) findViewById(R.id.truckText);

        // Linear Layouts
        bikeView = (LinearLayout) findViewById(R.id.bikeView);
        motoView = (LinearLayout) findViewById(R.id.motoView);
        carView = (LinearLayout) findViewById(R.id.carView);
        truckView = (LinearLayout) findViewById(R.id.truckView);

        // Setup ImageView resources
        bikeImage.setImageResource(R.drawable.change_transport_bike_orange);
        motoImage.setImageResource(R.drawable.change_transport_moto_orange);
        carImage.setImageResource(R.drawable.change_transport_car_orange);
        truckImage.setImageResource(R.drawable.change_transport_truck_orange);

        // Set all images as warm grey
        AppUtils.tintWarmGrey(getContext(), bikeImage);
        AppUtils.tintWarmGrey(getContext(), motoImage);
        AppUtils.tintWarmGrey(getContext(), carImage);
        AppUtils.tintWarmGrey(getContext(), truckImage);

        // Created here so clicks and customize always find a list; each new instance starts with
        // nothing selected.
        selectedTransports = new ArrayList<>();

        // The four click handlers differ only in their index: bike is 0, moto 1, car 2 and truck
        // 3.
        bikeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Multiple selection toggles this option: a selected bike is removed and an
                // unselected one is added, so two clicks leave the list as it was.
                if (multipleSelection) {

                    if (selectedTransports.contains(0)) {

                        deselectTransport(0);

                    } else {

                        selectTransport(0);
                    }

                } else {

                    // Single selection clears all four first, so the list holds only the clicked
                    // index; clicking an already selected bike removes and re-adds 0 and still
                    // notifies the listener.
                    deselectTransport(0);
                    deselectTransport(1);
                    deselectTransport(2);
                    deselectTransport(3);

                    selectTransport(0);
                }
            }
        });

        motoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (multipleSelection) {

                    if (selectedTransports.contains(1)) {

                        deselectTransport(1);

                    } else {

                        selectTransport(1);
                    }

                } else {

                    deselectTransport(0);
                    deselectTransport(1);
                    deselectTransport(2);
                    deselectTransport(3);

                    selectTransport(1);
                }
            }
        });

        carView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (multipleSelection) {

                    if (selectedTransports.contains(2)) {

                        deselectTransport(2);

                    } else {

                        selectTransport(2);
                    }

                } else {

                    deselectTransport(0);
                    deselectTransport(1);
                    deselectTransport(2);
                    deselectTransport(3);

                    selectTransport(2);
                }
            }
        });

        truckView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (multipleSelection) {

                    if (selectedTransports.contains(3)) {

                        deselectTransport(3);

                    } else {

                        selectTransport(3);
                    }

                } else {

                    deselectTransport(0);
                    deselectTransport(1);
                    deselectTransport(2);
                    deselectTransport(3);

                    selectTransport(3);
                }
            }
        });
    }

    /**
     * Recolours one option in the active scheme, appends its index and notifies the listener; it
     * does not check for an existing entry, so callers deselect first or test contains to keep
     * each index once.
     */
    private void selectTransport(Integer transport) {

        // Scheme precedence: edit profile gives a white icon and text, otherwise driver register
        // gives dark grey, otherwise the icon's own orange is restored and the text turns orange.
        // An index outside 0 to 3 changes no colour but is still added and reported.
        switch (transport) {

            case 0:
                if (changeTransportEditProfile) {
                    AppUtils.tintWhite(getContext(), bikeImage);
                    bikeText.setTextColor(ContextCompat.getColor(mContext, R.color.white_color));

                } else if (driverRegister) {
                    AppUtils.tintDarkGrey(getContext(), bikeImage);
                    bikeText.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_dark_grey_color));

                } else {
                    bikeImage.clearColorFilter();
                    bikeText.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_orange_color));
                }
                break;

            case 1:
                if (changeTransportEditProfile) {
                    AppUtils.tintWhite(getContext(), motoImage);
                    motoText.setTextColor(ContextCompat.getColor(mContext, R.color.white_color));

                } else if (driverRegister) {
                    AppUtils.tintDarkGrey(getContext(), motoImage);
                    motoText.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_dark_grey_color));

                } else {
                    motoImage.clearColorFilter();
                    motoText.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_orange_color));
                }
                break;

            case 2:
                if (changeTransportEditProfile) {
                    AppUtils.tintWhite(getContext(), carImage);
                    carText.setTextColor(ContextCompat.getColor(mContext, R.color.white_color));

                } else if (driverRegister) {
                    AppUtils.tintDarkGrey(getContext(), carImage);
                    carText.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_dark_grey_color));

                } else {
                    carImage.clearColorFilter();
                    carText.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_orange_color));
                }
                break;

            case 3:
                if (changeTransportEditProfile) {
                    AppUtils.tintWhite(getContext(), truckImage);
                    truckText.setTextColor(ContextCompat.getColor(mContext, R.color.white_color));

                } else if (driverRegister) {
                    AppUtils.tintDarkGrey(getContext(), truckImage);
                    truckText.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_dark_grey_color));

                } else {
                    truckImage.clearColorFilter();
                    truckText.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_orange_color));
                }
                break;
        }

        // Added after the colour change so the listener sees the new index; in single selection a
        // click on car leaves the list as [2].
        selectedTransports.add(transport);

        if (mListener != null)
            mListener.onTransportChangedListener(selectedTransports);
    }

    /**
     * Restores the warm grey look for one option and drops its index from the list without
     * notifying the listener.
     */
    private void deselectTransport(Integer transport) {

        switch (transport) {

            case 0:
                AppUtils.tintWarmGrey(getContext(), bikeImage);
                bikeText.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_warm_grey_color));
                break;

            case 1:
                AppUtils.tintWarmGrey(getContext(), motoImage);
                motoText.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_warm_grey_color));
                break;

            case 2:
                AppUtils.tintWarmGrey(getContext(), carImage);
                carText.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_warm_grey_color));
                break;

            case 3:
                AppUtils.tintWarmGrey(getContext(), truckImage);
                truckText.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_warm_grey_color));
                break;
        }

        // transport is an Integer, so this removes the matching value rather than the element at
        // that position: with the list [3, 0], removing 0 leaves [3], not [0].
        selectedTransports.remove(transport);
    }

    /**
     * Sets the mode flags, preselects currentTransports and disables options absent from
     * availableTransports; currentTransports must not be null, while a null availableTransports
     * leaves all four options enabled.
     */
    public void customize(Boolean multiSelection, Boolean isDriverRegister,
                          Boolean isChangeTransportEditProfile,
                          HashMap<String, Double> availableTransports,
                          ArrayList<Integer> currentTransports) {

        // Flags are set before preselecting so the initial selections already use the chosen
        // colour scheme.
        multipleSelection = multiSelection;
        driverRegister = isDriverRegister;
        changeTransportEditProfile = isChangeTransportEditProfile;

        // Each preselected index notifies the listener if one is already registered; nothing is
        // deselected first, so this adds to any earlier selection.
        for (Integer transIndex: currentTransports)
            selectTransport(transIndex);

        // Only the presence of each key matters, not its value. A missing key makes the matching
        // option unclickable and 30 percent opaque, but an option already preselected keeps its
        // selected colours.
        if (availableTransports != null) {

            if (!availableTransports.containsKey("bike")) {
                bikeView.setClickable(false);
                bikeView.setAlpha(0.3f);
            }

            if (!availableTransports.containsKey("car")) {
                carView.setClickable(false);
                carView.setAlpha(0.3f);
            }

            if (!availableTransports.containsKey("moto")) {
                motoView.setClickable(false);
                motoView.setAlpha(0.3f);
            }

            // The "van" key controls the truck option, index 3.
            if (!availableTransports.containsKey("van")) {
                truckView.setClickable(false);
                truckView.setAlpha(0.3f);
            }
        }

        // Edit-profile mode gives the whole picker a dark grey background behind the white
        // selected options.
        if (changeTransportEditProfile) {

            setBackgroundColor(ContextCompat.getColor(mContext, R.color.shargo_dark_grey_color));
        }
    }
}
