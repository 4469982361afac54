/*
 * Feeds a RecyclerView with the pickup location and the drop-off locations of one delivery, each
 * paired with a status code kept in a parallel list. addDeliveryData rebuilds both lists and
 * refreshes the view. onCreateViewHolder builds a location or incidence cell by view type, and
 * onBindViewHolder fills the cell according to the class of the stored item and wires its click to
 * one of three listeners set from outside. The driver flag is read once at construction and styles
 * every cell.
 */
package com.miradex.shargo.custom_classes.detail_delivery;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.custom_classes.SGLocation;
import com.miradex.shargo.managers.DataManager;

import java.util.ArrayList;

public class SGDetailDeliveryBotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LOCATION = 0;
    private static final int TYPE_INCIDENCE = 1;
    /**
     * Kept index-aligned with mData: statuses.get(i) is the status shown for mData.get(i).
     */
    private ArrayList<Integer> statuses = new ArrayList<>();
    private OnCancelClickListener cancelListener;
    private OnAddressClickListener addrListener;
    private OnIncidencesClickListener incListener;
    private Context mContext;
    /**
     * Holds SGLocation entries and, for incidence rows, Boolean entries; onBindViewHolder picks
     * the kind of cell to fill by testing each entry's class.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    private Boolean isDriver;

    public SGDetailDeliveryBotAdapter(Context context) {
        mContext = context;
        // Read once, so a later change of the logged-in user does not restyle an existing adapter.
        isDriver = DataManager.getInstance().isDriverLoggedIn();
    }

    public void addDeliveryData(SGDelivery delivery) {

        // Both lists are replaced rather than appended to, so calling this again discards the
        // previous delivery entirely.
        mData = new ArrayList<>();
        statuses = new ArrayList<>();

        mData.add(delivery.pickupLocation);
        // The pickup row gets status 2 for a canceled delivery and 1 otherwise.
        if (delivery.isCanceled()) {
            statuses.add(2);
        }else {
            statuses.add(1);
        }

        for (SGDestination destination : delivery.destinations) {
            // Destinations with status 3 are left out of both lists, so row positions do not match
            // indexes in delivery.destinations; e.g. destination statuses [1, 3, 2] give rows for
            // the pickup, the first drop-off and the third drop-off.
            if (destination.getStatus() != 3) {
                mData.add(destination.getDropoffLocation());
                statuses.add(destination.getStatus());
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case TYPE_INCIDENCE:
                SGDetailDeliveryIncidenceCell incView = SGDetailDeliveryIncidenceCell.inflate(parent);
                viewHolder = new ViewHolderIncidence(incView);
                break;

            case TYPE_LOCATION:
                SGDetailDeliveryLocationCell locView = SGDetailDeliveryLocationCell.inflate(parent);
                viewHolder = new ViewHolderDirection(locView);
                break;

            default:
                Log.e("EXCEPTION", "Unknown data type");
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Boolean entries become incidence rows: setItem stores the value in the cell's isDelete
        // flag, and true binds cancelListener while false binds incListener.
        if (mData.get(position) instanceof  Boolean) {
            final ViewHolderIncidence viewHolderIncidence = (ViewHolderIncidence) holder;
            viewHolderIncidence.incidenceView.setItem((Boolean)mData.get(position), isDriver);
            if (viewHolderIncidence.incidenceView.isDelete) {
                viewHolderIncidence.bind(cancelListener);
            }else {
                viewHolderIncidence.bind(incListener);
            }

        } else if (mData.get(position) instanceof SGLocation) {
            final ViewHolderDirection viewHolderDirection = (ViewHolderDirection) holder;
            // Position 0 is the pickup row and gets the flags true, false; every other row is a
            // drop-off and gets false, true. The status always comes from the parallel list at the
            // same position.
            if (position == 0) {
                viewHolderDirection.locationView.setItem((SGLocation)mData.get(position), true,false, isDriver, statuses.get(position));
            }else {
                viewHolderDirection.locationView.setItem((SGLocation)mData.get(position), false,true, isDriver, statuses.get(position));
            }
            viewHolderDirection.bind((SGLocation)mData.get(position), addrListener);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolderDirection extends RecyclerView.ViewHolder {
        public SGDetailDeliveryLocationCell locationView;
        public ViewHolderDirection(View itemView) {
            super(itemView);
            locationView = (SGDetailDeliveryLocationCell) itemView;
        }

        /**
         * Each bind replaces the cell's click listener, so a recycled view does not keep the
         * previous row's handler.
         */
        public void bind(final SGLocation item, final SGDetailDeliveryBotAdapter.OnAddressClickListener listener) {
            locationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subtracts one to discount the pickup row, so the first drop-off row reports
                    // 0; this counts shown rows, not entries of delivery.destinations.
                    listener.onAdressClick(item, getAdapterPosition()-1);
                }
            });

        }

    }

    public class ViewHolderIncidence extends RecyclerView.ViewHolder {
        public SGDetailDeliveryIncidenceCell incidenceView;
        public ViewHolderIncidence(View itemView) {
            super(itemView);
            incidenceView = (SGDetailDeliveryIncidenceCell) itemView;
        }

        public void bind(final SGDetailDeliveryBotAdapter.OnCancelClickListener listener) {
            incidenceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SGDetailDeliveryIncidenceCell v = (SGDetailDeliveryIncidenceCell)view;
                    listener.onCancelClick();
                }
            });
        }

        public void bind(final SGDetailDeliveryBotAdapter.OnIncidencesClickListener listener) {
            incidenceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SGDetailDeliveryIncidenceCell v = (SGDetailDeliveryIncidenceCell)view;
                    listener.onIncidencesClick();
                }
            });
        }

    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnIncidencesClickListener {
        void onIncidencesClick();
    }

    /**
     * The position argument counts drop-off rows from 0, i.e. the adapter position minus the
     * pickup row.
     */
    public interface OnAddressClickListener {
        void onAdressClick(SGLocation item, int position);
    }

    /**
     * Listeners should be set before rows are bound, because each bind captures the listener value
     * current at that moment.
     */
    public void setOnAddressClickListener(SGDetailDeliveryBotAdapter.OnAddressClickListener listener) {
        this.addrListener = listener;
    }

    public void setOnCancelClickListener(SGDetailDeliveryBotAdapter.OnCancelClickListener listener) {
        this.cancelListener = listener;
    }

    public void setOnIncidencesClickListener(SGDetailDeliveryBotAdapter.OnIncidencesClickListener listener) {
        this.incListener = listener;
    }
}
