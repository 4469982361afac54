/*
 * Shows one destination as a short fixed list: its drop-off address, its receiver contact and,
 * when signature data is present, the signature. Row kinds are chosen purely by position, so
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on the mapping of 0 to
 * address, 1 to contact and 2 to signature. addDestination sets the destination and the active
 * flag and refreshes the list. The call listener given at construction is forwarded to each
 * contact cell.
 */
package com.miradex.shargo.custom_classes.detail_delivery;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.base.permission.CallButtonListener;
import com.miradex.shargo.managers.DataManager;

import org.json.JSONArray;

public class SGDetailDeliveryDestinationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ADDRESS = 0;
    private static final int TYPE_CONTACT = 1;
    /**
     * View types are tied to positions; any position from 2 up maps to the signature row.
     */
    private static final int TYPE_SIGNATURE = 2;
    private Context mContext;
    private CallButtonListener callInteractionListener;
    private Boolean isActive;
    private SGDestination mDestination;
    /**
     * Read once at construction from DataManager.
     */
    private Boolean isDriver;

    public SGDetailDeliveryDestinationAdapter(Context context, CallButtonListener listener) {
        mContext = context;
        callInteractionListener = listener;
        isDriver = DataManager.getInstance().isDriverLoggedIn();
    }

    /**
     * A destination must be set before the adapter is queried, because getItemCount reads it.
     */
    public void addDestination(SGDestination destination, Boolean isActive) {
        mDestination = destination;
        this.isActive = isActive;
        notifyDataSetChanged();
    }
    public void addDestination(SGDestination destination, Boolean isActive, Boolean addSignature) {
        mDestination = destination;
        // Passing false for addSignature empties the signature of the SGDetailDeliveryDestination
        // object passed in, so getItemCount then returns 2 and the signature row is dropped.
        if (!addSignature) {
            mDestination.setSignature(new JSONArray());
        }
        this.isActive = isActive;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ADDRESS;
        }else if (position == 1) {
            return TYPE_CONTACT;
        }else {
            return TYPE_SIGNATURE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case TYPE_ADDRESS:
                SGDetailDeliveryLocationCell locView = SGDetailDeliveryLocationCell.inflate(parent);
                viewHolder = new ViewHolderDirection(locView);
                break;
            case TYPE_CONTACT:
                // The listener goes into the cell's static field, so it applies to every contact
                // cell.
                SGDetailDeliveryContactCell contactView = SGDetailDeliveryContactCell.inflate(parent, callInteractionListener);
                viewHolder = new ViewHolderContact(contactView);
                break;

            case TYPE_SIGNATURE:
                SGDetailDeliverySignatureCell signatureView = SGDetailDeliverySignatureCell.inflate(parent);
                viewHolder = new ViewHolderSignature(signatureView);
                break;
            default:
                Log.e("EXCEPTION", "Unknown data type");
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Two rows without signature data and three with it; e.g. an empty JSONArray yields only
        // the address and contact rows.
        if (mDestination.getSignature().length()==0) {
            return 2;
        }
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            final ViewHolderDirection viewHolderDirection = (ViewHolderDirection) holder;
            viewHolderDirection.locationView.setItem(mDestination.getDropoffLocation(), false,false, isDriver, mDestination.getStatus());
        }
        else if (position == 1) {
            final ViewHolderContact viewHolderContact = (ViewHolderContact) holder;
            // The phone button is hidden whenever the delivery is not active.
            viewHolderContact.contactView.setItem(mDestination.getReceptorName(), mDestination.getReceptorPhone(), !isActive, isDriver);
        }else {
            final ViewHolderSignature viewHolderSignature = (ViewHolderSignature) holder;
            // Passes the signature array, the signer name and the driver flag to the signature
            // cell.
            viewHolderSignature.signatureView.setItem(mDestination.getSignature(), mDestination.getSignerName(), isDriver);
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
    }

    public class ViewHolderContact extends RecyclerView.ViewHolder {
        public SGDetailDeliveryContactCell contactView;
        public ViewHolderContact(View itemView) {
            super(itemView);
            contactView = (SGDetailDeliveryContactCell) itemView;
        }
    }

    public class ViewHolderSignature extends RecyclerView.ViewHolder {
        public SGDetailDeliverySignatureCell signatureView;
        public ViewHolderSignature(View itemView) {
            super(itemView);
            signatureView = (SGDetailDeliverySignatureCell) itemView;

        }
    }
}
