/*
 * Shows strings in a RecyclerView using the directions row layout, tinted pastel red, and reports
 * taps to an OnStringClickListener. Each row pairs the entry of primaryValues with the entry of
 * secondaryValues at the same index. The click handler is rebuilt on every bind, so a reused row
 * reports the values it currently shows. hasSecondaryValues decides whether the one-value or the
 * two-value callback is wired.
 */
package com.miradex.shargo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;

import java.util.ArrayList;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {
    /**
     * Its size alone sets the number of rows.
     */
    private ArrayList<String> primaryValues;
    /**
     * Read by row position, so it needs at least as many entries as primaryValues.
     */
    private ArrayList<String> secondaryValues;
    private final OnStringClickListener listener;

    public interface OnStringClickListener {
        void onItemClick(String value);
        void onItemClick(String primaryValue,String secondaryValue);
    }

    /**
     * Chooses which bind overload, and so which listener callback, each row gets; the constructor
     * sets it to true.
     */
    private boolean hasSecondaryValues = false;
    private Context context;

    public StringListAdapter(Context context, ArrayList<String> primaryValues, ArrayList<String> secondaryValues ,OnStringClickListener listener) {
        this.primaryValues = primaryValues;
        this.secondaryValues = secondaryValues;
        this.listener = listener;
        this.context = context;
        hasSecondaryValues = true;
    }

    @Override
    public int getItemCount() {
        // Only primaryValues sets the count; the size of secondaryValues is not checked here.
        return primaryValues.size();
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.directions_list_item_layout, parent, false);
        return new StringViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, final int position) {
        String value = primaryValues.get(position);
        holder.textView.setText(value);
        // The color is resolved from the context's resources on each bind.
        holder.textView.setTextColor(context.getResources().getColor(R.color.shargo_pastel_red_color));

        if (!hasSecondaryValues) {
            holder.bind(primaryValues.get(position), listener);
        } else {
            // Example: a tap on position 2 calls onItemClick with primaryValues[2] and
            // secondaryValues[2], the values captured when that row was bound.
            holder.bind(primaryValues.get(position), secondaryValues.get(position), listener);
        }
    }

    public class StringViewHolder extends RecyclerView.ViewHolder {
        private SGTextView textView;

        public StringViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.direction_text);
        }

        public void bind(final String primaryValue, final OnStringClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(primaryValue);
                }
            });
        }

        public void bind(final String primaryValue, final String secondaryValue, final OnStringClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(primaryValue,secondaryValue);
                }
            });
        }
    }
}
