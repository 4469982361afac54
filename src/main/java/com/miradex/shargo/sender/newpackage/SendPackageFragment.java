/*
 * Builds the new-package form as one ListView: a pickup section with location and order date, then
 * one row block per destination, then a final add-destination row. The host activity, cast to
 * SGNewPackageA, owns the pickup location, order date and destination list. refreshList copies
 * them into the adapter, which flattens them into typed rows and records where the headers are.
 * Row clicks do one of three things: open location or scheduling screens, change the destination
 * list and rebuild, or report to the host through OnActionListener with a URI action name. The
 * header button toggles edit mode, which adds a delete row to each block and grows blocks from
 * four rows to five, so the click arithmetic and the bind arithmetic must read the same editMode.
 */
package com.miradex.shargo.sender.newpackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGAddDirectionCell;
import com.miradex.shargo.custom_classes.SGBasicCell;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGDeleteDestinationCell;
import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.custom_classes.SGListViewSectionHeader;
import com.miradex.shargo.custom_classes.SGLocation;
import com.miradex.shargo.custom_classes.SGNumPackagesCell;
import com.miradex.shargo.custom_classes.SGSpaceCell;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.sender.SGScheduleDeliveryA;
import com.miradex.shargo.sender.location.SGSenderLocationA;
import com.miradex.shargo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

public class SendPackageFragment extends Fragment {

    /**
     * Host cast in onAttach and cleared in onDetach, so every use checks it for null.
     */
    private OnActionListener listener;
    private ListView listView;
    private PackageListAdapter adapter;
    private ArrayList<Object> items;
    private SGButton calculateButton;
    /**
     * When true, each destination block gets an extra delete row, making blocks five rows instead
     * of four. The header button toggles it, and it is forced off when one destination remains.
     */
    private Boolean editMode = false;

    public SendPackageFragment() {}

    public interface OnActionListener {
        void onActionRequested(Uri uri);
    }
    /**
     * Checks the host's data in order and stops at the first problem, showing its toast: a missing
     * pickup location, then, for each destination, a missing drop-off location before a missing
     * receptor name. With no destinations only the pickup check applies.
     */
    public Boolean validatePackage(){
        SGNewPackageA delegate = ((SGNewPackageA) getActivity());
        SGLocation pickupLocation = delegate.getPickupLocation();
        if (pickupLocation == null){
            AppUtils.showToast(SGAppDelegate.getAppContext().getResources().getString(R.string.invalid_pick_up_location));
            return false;
        }
        ArrayList<SGDestination> destinations = delegate.getDestinations();
        for (SGDestination d : destinations){
            if (d.getDropoffLocation() == null) {
                AppUtils.showToast(SGAppDelegate.getAppContext().getResources().getString(R.string.invalid_drop_off_location));
                return false;
            }else if (d.getReceptorName() == null){
                AppUtils.showToast(SGAppDelegate.getAppContext().getResources().getString(R.string.invalid_receptor_name));
                return false;
            }
        }
        return true;
}

    /**
     * Passes the adapter a three-element list (pickup location, order date, destination list) in
     * the fixed order that setItems reads by index. Does nothing when detached, and needs the
     * adapter created in onCreateView.
     */
    public void refreshList(){
        SGNewPackageA delegate = ((SGNewPackageA) getActivity());
        if (delegate != null){
            this.items = new ArrayList<>();
            this.items.add(delegate.getPickupLocation());
            this.items.add(delegate.getOrderDate());
            ArrayList<SGDestination> destinations = delegate.getDestinations();
            this.items.add(destinations);
            this.adapter.setItems(this.items);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuilds the list after any successful result except request code 11, so changes to the
        // host's data become visible.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode != 11){
                refreshList();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnActionListener, otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnActionListener) {
            this.listener = (OnActionListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_new_package, container, false);

        // Logs the start of a package to Firebase Analytics under the purchase event, and also
        // through the app's own screen and event tracking.
        Bundle bundle = new Bundle();
        bundle.putString("Package", "Create New Package Started");
        FirebaseAnalytics.getInstance(getContext()).logEvent("purchase", bundle);

        SGAppDelegate.getInstance().trackScreen("Sender New Package");
        SGAppDelegate.getInstance().trackEvent("Sender", "Start New Package");


        // The fragment's own toolbar becomes the activity's action bar, with the up button drawn
        // as a close cross and no title.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.send_package_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationIcon(R.drawable.cross_white);

        this.listView = (ListView) view.findViewById(R.id.send_package_list_view);
        // The adapter gets the application context for its string lookups. The header button
        // callback flips edit mode and rebuilds, so delete rows appear or disappear.
        adapter = new PackageListAdapter(getActivity().getApplicationContext(), new SGListViewSectionHeader.BtnClickListener() {
            @Override
            public void onBtnClick() {
                editMode = !editMode;
                refreshList();
            }
        });
        this.listView.setAdapter(adapter);

        // The first fill must come after the adapter exists, since refreshList writes straight
        // into it.
        refreshList();

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // list item listener
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final SGNewPackageA delegate = ((SGNewPackageA) getActivity());
                Integer destinationPosition;
                if (editMode){
                    // Integer division already truncates, so floor changes nothing, and truncation
                    // toward zero maps rows 0 to 3 to index 0. Example: row 9 gives (9-4)/4 = 1,
                    // the second destination, and (9-4)/5 = 1 in edit mode.
                    destinationPosition = (int)Math.floor((position-4)/5);
                }else{
                    destinationPosition = (int)Math.floor((position-4)/4);
                }
                // The host keeps this index so the receptor action and the location screens can
                // tell which destination was clicked.
                delegate.destinationPosition = destinationPosition;

                switch (adapter.getItemViewType(position)) {
                    // Default: DISPATCH ACTIONS ACCORDING TO ITEM CLICKED
                    case PackageListAdapter.TYPE_ITEM:
                        // In edit mode plain rows do nothing; only the add, delete and header rows
                        // react.
                        if (!editMode) {
                            if (position == 1) {
                                Intent pickupIntent = new Intent(delegate, SGSenderLocationA.class);
                                pickupIntent.putExtra("isPickUp", true);
                                pickupIntent.putExtra("previousLocation", delegate.getPickupLocation());
                                startActivity(pickupIntent);
                            } else if (position == 2) {
                                Intent dateIntent = new Intent(delegate, SGScheduleDeliveryA.class);
                                dateIntent.putExtra("orderDate", delegate.getOrderDate());
                                startActivity(dateIntent);
                            } else if ((position - 3) % 2 == 0) {
                                if (listener != null)
                                    listener.onActionRequested(Uri.parse("receptor_clicked"));
                            } else {
                                Intent dropoffIntent = new Intent(delegate, SGSenderLocationA.class);
                                dropoffIntent.putExtra("isPickUp", false);
                                dropoffIntent.putExtra("previousLocation", delegate.getDestinations().get(destinationPosition).getDropoffLocation());
                                startActivity(dropoffIntent);
                            }
                        }
                        break;

                    // ADD DIRECTION
                    case PackageListAdapter.TYPE_ACTION:
                        // Adds an empty destination and rebuilds, which appends a new block just
                        // before the add row.
                        delegate.getDestinations().add(new SGDestination());
                        refreshList();
                        break;

                    // HEADER: NOTHING TO DO
                    case PackageListAdapter.TYPE_HEADER:
                        break;

                    // SPACE: NOTHING TO DO
                    case PackageListAdapter.TYPE_SPACE:
                        break;

                    // DELETE
                    case PackageListAdapter.TYPE_DELETE:
                        // intValue selects List.remove(int), which removes by index; passing the
                        // Integer would call remove(Object) and remove no element. Example: in
                        // edit mode the first block's delete row is row 7, and (7-4)/5 = 0.
                        delegate.getDestinations().remove(destinationPosition.intValue());
                        // With one destination left there is nothing more to delete, so edit mode
                        // ends before the rebuild.
                        if (delegate.getDestinations().size() == 1){
                            editMode = false;
                        }
                        refreshList();
                        break;
                }
            }
        });

        this.calculateButton = (SGButton) view.findViewById(R.id.send_package_calculate_button);
        this.calculateButton.setClickable(true);
        this.calculateButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                // Only a valid form disables the button and notifies the host; setCalculateEnabled
                // is what makes it clickable again.
                if (validatePackage()){
                    calculateButton.setClickable(false); // Avoid double click
                    if (listener != null)
                        listener.onActionRequested(Uri.parse("calculate_clicked"));
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach find null and skip the host.
        listener = null;
    }

    /**
     * Flattens the host data into rows of six kinds, chosen by position and by each item's runtime
     * class.
     */
    private class PackageListAdapter extends BaseAdapter {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_DESTINATION = 2;
        private static final int TYPE_SPACE = 3;
        private static final int TYPE_ACTION = 4;
        private static final int TYPE_DELETE = 5;

        private Context context;
        private ArrayList<Object> items = new ArrayList<>();
        /**
         * Indices of the section titles in items; rebuilt along with items on every setItems.
         */
        private TreeSet<Integer> headerPositions = new TreeSet<>();
        /**
         * True when there is more than one destination; it decides whether the drop-off header
         * offers its button.
         */
        private Boolean multipleDestinations = false;
        private SGListViewSectionHeader.BtnClickListener headerClickListener = null;

        public PackageListAdapter(Context context, SGListViewSectionHeader.BtnClickListener headerClickListener) {
            this.context = context;
            this.headerClickListener = headerClickListener;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Order matters: header positions are checked first, and the last row is always the add
         * row whatever it holds. Integers are package counts, and the strings space and delete are
         * markers. Everything else is a plain item, including null drop-offs and receptors.
         */
        @Override
        public int getItemViewType(int position) {

            // Headers
            if (headerPositions.contains(Integer.valueOf(position)))
                return TYPE_HEADER;

            if (position == items.size()-1)
                return TYPE_ACTION;
            else if (this.getItem(position) != null && this.getItem(position).getClass().equals(Integer.class))
                return TYPE_DESTINATION;
            else if (this.getItem(position) != null && this.getItem(position).getClass().equals(String.class) && this.getItem(position).equals("space"))
                return TYPE_SPACE;
            else if (this.getItem(position) != null && this.getItem(position).getClass().equals(String.class) && this.getItem(position).equals("delete"))
                return TYPE_DELETE;
            else // Items
                return TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover the six TYPE constants 0 to 5, since ListView recycles views per type and
            // needs every type to be below this count.
            return 6;
        }

        @Override
        public boolean isEnabled(int position) {
            // Spaces and headers are disabled, so ListView reports no clicks on them.
            if (getItemViewType(position) == TYPE_SPACE){
                return false;
            }
            return !headerPositions.contains(Integer.valueOf(position));
        }

        /**
         * Inflates or reuses one cell per kind. ListView hands back a convertView only from a row
         * of the same type, which keeps the casts valid.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            final SGNewPackageA delegate = ((SGNewPackageA) getActivity());

            switch (type) {

                case TYPE_ITEM:
                    if (convertView == null) {
                        convertView = SGBasicCell.inflate(parent);
                    }
                    // Rows 1 and 2 are always the pickup location and the order date, because
                    // setItems places them there.
                    if (position == 1)
                        ((SGBasicCell) convertView).setPickUpLocationItem((SGLocation)this.getItem(position));
                    else if (position == 2){
                        ((SGBasicCell) convertView).setOrderDate((Date)this.getItem(position));
                    }
                    else if (this.getItem(position) == null) {
                        // A null item has no class, so its offset in the block picks the setter:
                        // offset 0 is the drop-off, offset 1 the receptor. Example: row 9 outside
                        // edit mode is block 1 at offset 9 - 4 - 4 = 1, the receptor; in edit mode
                        // it is block 1 at offset 9 - 5 - 4 = 0, the drop-off.
                        int destinationPosition;
                        if(editMode) {
                            destinationPosition = (int) Math.floor((position - 4) / 5);
                            if (position - destinationPosition * 5 - 4 == 0)
                                ((SGBasicCell) convertView).setDropOffLocationItem((SGLocation)this.getItem(position));
                            else if (position - destinationPosition * 5 - 4 == 1)
                                ((SGBasicCell) convertView).setReceptorItem((String)this.getItem(position));
                        }else{
                            destinationPosition = (int) Math.floor((position - 4) / 4);
                            if (position - destinationPosition * 4 - 4 == 0)
                                ((SGBasicCell) convertView).setDropOffLocationItem((SGLocation)this.getItem(position));
                            else if (position - destinationPosition * 4 - 4 == 1)
                                ((SGBasicCell) convertView).setReceptorItem((String)this.getItem(position));
                        }
                    }
                    else if (this.getItem(position).getClass().equals(String.class)) { // receptor
                        ((SGBasicCell) convertView).setReceptorItem((String)this.getItem(position));
                    }else{
                        ((SGBasicCell) convertView).setDropOffLocationItem((SGLocation)this.getItem(position));
                    }
                    break;

                case TYPE_DESTINATION:
                    if (convertView == null) {
                        convertView = SGNumPackagesCell.inflate(parent);
                    }
                    // Counts 4-row blocks, or 5-row blocks in edit mode. For example, the count at
                    // row 10 gives ceil(6/4) - 1 = 1, the second destination.
                    int destinationPosition = (int)Math.ceil((Integer)(position-4)/(editMode ? 5d : 4d)) - 1;
                    ((SGNumPackagesCell)convertView).setNumPackages((Integer)this.getItem(position), destinationPosition);
                    break;

                // The second argument is true only for the drop-off header when there is more than
                // one destination. The click wrapper forwards to headerClickListener when one is
                // set.
                case TYPE_HEADER:

                    if (convertView == null) {
                        convertView = SGListViewSectionHeader.inflate(parent);
                    }
                    ((SGListViewSectionHeader)convertView).setItemWithIcon((String) this.getItem(position), multipleDestinations && position != 0, editMode,
                            new SGListViewSectionHeader.BtnClickListener() {
                        @Override
                        public void onBtnClick() {
                            if (headerClickListener != null)
                                headerClickListener.onBtnClick();
                        }
                    });
                    break;

                case TYPE_ACTION:
                    if (convertView == null) {
                        convertView = SGAddDirectionCell.inflate(parent);
                    }
                    break;

                case TYPE_DELETE:
                    if (convertView == null) {
                        convertView = SGDeleteDestinationCell.inflate(parent);
                    }
                    break;

                case TYPE_SPACE:
                    if (convertView == null) {
                        convertView = SGSpaceCell.inflate(parent);
                    }
                    break;
                default:
                    // getItemViewType only returns the six handled types, so this branch just logs
                    // and returns no view.
                    Log.e("EXCEPTION", "Unknown data type");
                    return null;
            }
            return convertView;
        }

        /**
         * Expects newItems to hold pickup, date and destination list at indices 0 to 2. Reads the
         * fragment's editMode, so the toggle must be set before the call. Example: one destination
         * outside edit mode gives header, pickup, date, header, drop-off, receptor, count, space,
         * add: nine rows, with the add row at index 8.
         */
        public void setItems(ArrayList<Object> newItems) {
            this.items = new ArrayList<>();
            this.headerPositions = new TreeSet<>();
            this.addHeader(context.getString(R.string.send_package_pickup_header));
            this.items.add(newItems.get(0));
            this.items.add(newItems.get(1));
            this.addHeader(context.getString(R.string.send_package_dropoff_header));
            // Unchecked cast, so index 2 must hold the destination list.
            ArrayList<SGDestination> destinations = (ArrayList<SGDestination>)newItems.get(2);
            for (SGDestination destination: destinations) {
                this.items.add(destination.getDropoffLocation());
                this.items.add(destination.getReceptorName());
                this.items.add(destination.getNumPackages());
                if (editMode)
                    this.items.add("delete");
                this.items.add("space");
            }
            this.multipleDestinations = destinations.size() > 1 ? true : false;
            // The add row is always appended last, which getItemViewType relies on.
            this.items.add(context.getResources().getString(R.string.add_direction));
            this.notifyDataSetChanged();
        }

        /**
         * Records the index right after appending, so header positions stay correct while rows are
         * added in order.
         */
        public void addHeader(String header) {
            this.items.add(header);
            // save header position
            headerPositions.add(this.items.size() - 1);
        }
    }

    /**
     * Does nothing until onCreateView has bound the button.
     */
    public void setCalculateEnabled(boolean enabled) {
        if (calculateButton != null) {
            this.calculateButton.setClickable(enabled);
        }
    }
}
