/*
 * Backs a paging list of deliveries grouped under section headers, keeping header strings and
 * SGDelivery objects together in one items list. loadDeliveries rebuilds that list in active,
 * scheduled, history order, and appendDeliveries adds further pages to its end; both then call
 * notifyDataSetChanged. getItemViewType tells the two kinds apart by runtime type, and getView
 * binds either an archive delivery cell or a header view to match. While binding, getView gives
 * the rating star to at most one unrated delivery and keeps that star view and its position for
 * callers. No headers are added while a driver is logged in.
 */
package com.miradex.shargo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGArchiveDeliveryCell;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGListViewSectionHeader;
import com.miradex.shargo.custom_classes.SGUserDeliveries;
import com.miradex.shargo.managers.DataManager;

import java.util.ArrayList;
import java.util.HashSet;

public class DeliveryListAdapter extends com.paging.listview.PagingBaseAdapter {

    /**
     * Header strings currently in items. isEnabled and appendDeliveries read it, and only
     * loadDeliveries creates it, so loadDeliveries has to run before either of them.
     */
    private HashSet<String> sectionHeaders;
    /**
     * Star view of the cell bound at the rating position; it is dropped when that cell is reused
     * for a delivery without the star.
     */
    private ImageView starView;
    private Context context;
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Set once the star has been handed out; together with ratingPosition it lets only that
     * position get the star again.
     */
    private Boolean ratingShown = false;
    private int ratingPosition = -1;

    public DeliveryListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns the star view held by a currently bound cell, or null when no cell holds it.
     */
    public ImageView getStarView() {
        if (starView != null) {
            return starView;
        } else {
            return null;
        }
    }

    /**
     * Gives -1 whenever starView is null, so a rating position whose cell was reused reads as no
     * target even though ratingPosition still holds it.
     */
    public int getRatingPosition() {
        if (starView != null) {
            return ratingPosition;
        } else {
            return -1;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is a delivery cell and type 1 a section header, so getItemViewType has to stay within
     * 0 and 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Strings are headers. Anything else, including the null returned for an out-of-range
        // position, is treated as a delivery.
        if (getItem(position) instanceof String) {
            return 1;
        } else if (getItem(position) instanceof SGDelivery) {
            return 0;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        switch (type) {
            case 0:
                // The list hands back a view of the same type, so for type 0 convertView is either
                // a cell this method created earlier or null.
                SGArchiveDeliveryCell cell = (SGArchiveDeliveryCell) convertView;
                if (cell == null) {
                    cell = SGArchiveDeliveryCell.inflate(parent);
                }

                SGDelivery delivery = (SGDelivery) getItem(position);

                // Only the first delivery that should be rated and is not yet rated gets the
                // rating star, again whenever its position is bound anew. Nothing here clears
                // ratingShown, so later cells show no star even after a reload.
                if((ratingShown == false || position == ratingPosition) && delivery.getShouldBeRated() && !delivery.isRated()){
                    cell.setItem(delivery, true);
                    starView = cell.getStarViewRef();
                    ratingPosition = position;
                    ratingShown = true;
                } else {
                    // A reused cell that held the star now shows a delivery without it, so the
                    // saved reference is dropped. Example: the star is at position 3 and that cell
                    // is reused for position 12; starView becomes null and getRatingPosition
                    // returns -1.
                    if (starView != null && starView == cell.getStarViewRef()) {
                        starView = null;
                    }
                    cell.setItem(delivery, false);
                }

                if(delivery.isRated()){
                }
                return cell;
            case 1:
                SGListViewSectionHeader section = (SGListViewSectionHeader) convertView;
                if (section == null) {
                    section = SGListViewSectionHeader.inflate(parent);
                }

                String string = (String) getItem(position);
                section.setItem(string);
                return section;
            // getItemViewType returns only 0 or 1, so this branch is reached only if that method
            // changes.
            default:
                Log.e("EXCEPTION", "Unknown data type");
                return null;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be tapped; delivery rows can. This relies on the sectionHeaders set
        // built by loadDeliveries.
        return !sectionHeaders.contains(getItem(position));
    }

    public void loadDeliveries(final SGUserDeliveries deliveries) {
        // A null argument leaves the current items and headers as they are, and the list is not
        // refreshed.
        if (deliveries == null) return;

        // New collections replace the old ones, so nothing from an earlier load or append remains.
        items = new ArrayList<>();
        sectionHeaders = new HashSet<>();

        // Active deliveries
        if (deliveries.getActiveDeliveries().size() > 0) {
            addSectionHeader(context.getString(R.string.active));
            items.addAll(deliveries.getActiveDeliveries());
        }

        // Scheduled deliveries
        if (deliveries.getScheduledDeliveries().size() > 0) {
            addSectionHeader(context.getString(R.string.scheduled));
            items.addAll(deliveries.getScheduledDeliveries());
        }

        // History deliveries
        if (deliveries.getHistoryDeliveries().size() > 0) {
            addSectionHeader(context.getString(R.string.history));

            for (SGDelivery delivery : deliveries.getHistoryDeliveries()) {
                // Show it
                items.add(delivery);
            }
        }

        notifyDataSetChanged();
    }

    public void appendDeliveries(final SGUserDeliveries deliveries) {
        // Active deliveries
        if (deliveries.getActiveDeliveries().size() > 0) {
            // A section's header is added only the first time that section has items. New
            // deliveries still go to the end of items, after everything already there. Example:
            // with active and history loaded, an append that has active deliveries puts them after
            // the history entries.
            if (sectionHeaders.contains(context.getString(R.string.active)) == false) {
                addSectionHeader(context.getString(R.string.active));
            }
            items.addAll(deliveries.getActiveDeliveries());
        }

        // Scheduled deliveries
        if (deliveries.getScheduledDeliveries().size() > 0) {
            if (sectionHeaders.contains(context.getString(R.string.scheduled)) == false) {
                addSectionHeader(context.getString(R.string.scheduled));
            }
            items.addAll(deliveries.getScheduledDeliveries());
        }

        // History deliveries
        if (deliveries.getHistoryDeliveries().size() > 0) {
            if (sectionHeaders.contains(context.getString(R.string.history)) == false) {
                addSectionHeader(context.getString(R.string.history));
            }
            items.addAll(deliveries.getHistoryDeliveries());
        }

        notifyDataSetChanged();
    }

    /**
     * Puts the header at the end of items and records it in sectionHeaders, so it has to be called
     * exactly where its section begins.
     */
    public void addSectionHeader(String header) {

        // Section headers are not shown while a driver is logged in
        if (DataManager.getInstance().isDriverLoggedIn() ) {
            return;
        }

        items.add(header);
        sectionHeaders.add(header);
    }
}
