/*
 * Feeds a location search list in which row 0 is always a "my location" entry. The remaining rows
 * show autocomplete predictions or, when there are none, saved locations. The owning screen fills
 * or replaces the two public lists and calls notifyDataSetChanged. getView reads index position -
 * 1 from whichever list is in use.
 */
package com.miradex.shargo.sender.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGLocation;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.utils.AppUtils;

import java.util.ArrayList;

public class LocationListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * When non-empty this list takes precedence over savedLocations.
	 */
	public ArrayList<AutocompletePrediction> predictions = new ArrayList();
	/**
	 * These rows are shown only while predictions is empty, and an entry may be null.
	 */
	public ArrayList<SGLocation> savedLocations = new ArrayList();

	private Context context;

	public LocationListAdapter(Context c) {

		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = c;
	}

	@Override
	public int getCount() {
		// The first row is always "my location"
		if (predictions.size() != 0) {
			// With 3 predictions the count is 4, and rows 1 to 3 read indices 0 to 2; with both
			// lists empty the count is 1.
			return predictions.size() + 1;
		} else  {
			return savedLocations.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			// A fresh row is inflated only when the list has no recycled view to reuse.
			vi = inflater.inflate(R.layout.row_location_list, null);
		}

		TextView textView = vi.findViewById(R.id.location_row_title);
		ImageView imageView = vi.findViewById(R.id.image_location_row);
		if (position == 0) {
			textView.setText(SGAppDelegate.appContext.getResources().getString(R.string.my_location));
			imageView.setImageResource(R.drawable.mylocation);
		} else {
			// This uses the same precedence as getCount, so the index always falls within the list
			// that the count came from.
			if (predictions.size() > 0) {
				imageView.setImageResource(R.drawable.row_address_origin_orange);
				AppUtils.tintWarmGrey(context, imageView);
				// Passing null to getFullText returns the text without style spans.
				textView.setText(predictions.get(position - 1).getFullText(null).toString());
			} else {
				if (savedLocations.size() > 0) {
					imageView.setImageResource(R.drawable.clock_icon);
					AppUtils.tintWarmGrey(context, imageView);

					// A null saved location shows an empty row.
					SGLocation location = savedLocations.get(position - 1);
					if (location != null) {
						textView.setText(location.addressCompleted());
					} else {
						textView.setText("");
					}
				}
			}
		}
		return vi;
	}
}
