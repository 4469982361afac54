/*
 * Fragment for the lower part of the delivery detail screen, showing either the pickup and
 * drop-off list of the whole delivery or the details of one selected destination. newInstance
 * stores the mode and the destination count in the arguments, onCreateView reads them back, and
 * onViewCreated builds the matching adapter and fills it with data pulled from the hosting
 * SGDetailDeliveryA. The host must implement OnFragmentInteractionListener, which onAttach
 * enforces, and in destination mode it is also cast to CallButtonListener.
 */
package com.miradex.shargo.custom_classes.detail_delivery;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.custom_classes.SGScrollDisabledListView;
import com.miradex.shargo.base.permission.CallButtonListener;
import com.miradex.shargo.managers.DataManager;

/**
 * Activities that contain this fragment must implement
 * {@link OnFragmentInteractionListener} to handle interaction events.
 * Use the {@link SGDetailDeliveryBotF#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SGDetailDeliveryBotF extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    private static final String DESTINATION = "isDestination";
    private static final String NUM_DEST = "numDestinations";
    private SGDetailDeliveryBotAdapter mAdapter;
    private SGDetailDeliveryDestinationAdapter mAdapterDestination;
    private SGScrollDisabledListView mListView;
    private Boolean isDestination;
    private int numDestinations;
    private OnFragmentInteractionListener mListener;

    /**
     *
     * @param isDestination Parameter to indicate bottom view should load destination data.
     * @return A new instance of fragment SGDetailDeliveryBotF.
     */
    public static SGDetailDeliveryBotF newInstance(Boolean isDestination, int numDestinations) {
        SGDetailDeliveryBotF fragment = new SGDetailDeliveryBotF();
        Bundle args = new Bundle();
        args.putBoolean(DESTINATION, isDestination);
        args.putInt(NUM_DEST, numDestinations);
        fragment.setArguments(args);
        return fragment;
    }

    public SGDetailDeliveryBotF() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here reports a host that lacks the interface at attach time rather than at
        // first use.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The defaults apply only when a key is missing from the arguments; getArguments() must be
        // non-null, which newInstance ensures.
        isDestination = getArguments().getBoolean(DESTINATION, false);
        numDestinations = getArguments().getInt(NUM_DEST, 1);
        return inflater.inflate(R.layout.fragment_sgdetail_delivery_bot, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to its former host.
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mListView = (SGScrollDisabledListView) view.findViewById(R.id.detail_delivery_bot_list_view);

        // A single destination disables scrolling and more than one enables it; in destination
        // mode this choice is replaced below by the destination's status.
        if (numDestinations == 1) {
            mListView.setScrollingEnabled(false);
        }else {
            mListView.setScrollingEnabled(true);
        }

        if (isDestination) {
            // The host activity is cast to CallButtonListener so the contact cell's phone button
            // can hand it a tel: URI.
            mAdapterDestination = new SGDetailDeliveryDestinationAdapter(getContext(), (CallButtonListener) getActivity());
        } else {
            mAdapter = new SGDetailDeliveryBotAdapter(getContext());
        }


        if (DataManager.getInstance().isDriverLoggedIn()) {
            mListView.setBackgroundResource(R.color.shargo_dark_grey_color);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SGDetailDeliveryBotAdapter adapter = mAdapter;
            }
        });

        // Both branches cast the host to SGDetailDeliveryA and read its selected destination or
        // delivery here, so that data must be ready before the view is created.
        if (isDestination) {
            SGDestination destination = ((SGDetailDeliveryA)getActivity()).getSelectedDestination();
            mAdapterDestination.addDestination(destination ,((SGDetailDeliveryA)getActivity()).getDelivery().isActive() );

            // Status 1 enables scrolling and any other status disables it, overriding the choice
            // made from numDestinations.
            if (destination.getStatus() == 1) {
                mListView.setScrollingEnabled(true);
            }else {
                mListView.setScrollingEnabled(false);
            }

        }
        else {
            // Whole-delivery mode lists the pickup and the drop-offs of the host's delivery.
            mAdapter.addDeliveryData(((SGDetailDeliveryA)getActivity()).getDelivery());
        }
    }

    /**
     * Host callbacks for pressing a destination, cancelling the delivery and reporting an
     * incidence; each receives a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onDestinationPressed(Uri uri);
        void onCancelDeliveryPressed(Uri uri);
        void onReportIncidencePressed(Uri uri);
    }
}
