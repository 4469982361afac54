/*
 * Shows destinations in a RecyclerView, one text row each, and passes the tapped row's
 * SGDestination to the listener it was given. Rows use the directions list item layout.
 * onBindViewHolder writes the receptor name, adds the drop-off comments when there are any, and
 * rebinds the click handler to the row's current destination. setDestinations replaces the whole
 * list and rebinds every row.
 */
package com.miradex.shargo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.custom_classes.SGTextView;

import java.util.ArrayList;

public class DestinationListAdapter extends RecyclerView.Adapter<DestinationListAdapter.DestinationViewHolder> {
    /**
     * Kept as the reference passed in. getItemCount and onBindViewHolder read it directly, so it
     * must not be null.
     */
    private ArrayList<SGDestination> destinations;
    private final OnDestinationClickListener listener;

    public interface OnDestinationClickListener {
        void onDestinationClick(SGDestination destination);
    }

    public DestinationListAdapter(ArrayList<SGDestination> destinations, OnDestinationClickListener listener) {
        this.destinations = destinations;
        this.listener = listener;
    }

    public void setDestinations(ArrayList<SGDestination> destinations){
        this.destinations = destinations;
        // The change is reported for the whole data set, so every visible row is rebound after the
        // swap.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return destinations.size();
    }

    @Override
    public DestinationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.directions_list_item_layout, parent, false);
        return new DestinationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DestinationViewHolder holder, int position) {
        String receptorName = destinations.get(position).getReceptorName();
        String comments = destinations.get(position).getDropoffLocation().getComments();
        if(comments != null){
            // Example: receptor "Front desk" with comments "Gate 2" shows "Front desk, Gate 2".
            // Null comments show only the name, while an empty comments string still adds the
            // trailing ", ".
            holder.textView.setText(receptorName + ", " + comments);
        } else {
            holder.textView.setText(receptorName);
        }
        holder.bind(destinations.get(position), listener);
    }

    public class DestinationViewHolder extends RecyclerView.ViewHolder {
        private SGTextView textView;

        public DestinationViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.direction_text);
        }

        public void bind(final SGDestination destination, final OnDestinationClickListener listener) {
            // A new click listener is set on each bind, so a reused holder reports the destination
            // it shows now rather than an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDestinationClick(destination);
                }
            });
        }
    }
}
