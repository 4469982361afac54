/*
 * Dialog that shows a title above a vertical RecyclerView whose adapter the caller supplies.
 * setAdapter must run before the view is created, because onCreateView hands the stored adapter to
 * the list; notifyChanged and updateArray then act on that same adapter. On dismissal it tells the
 * host activity it is done, when that host is the driver map pool screen, and marks itself
 * dismissed.
 */
package com.miradex.shargo.custom_classes.alerts;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.R;
import com.miradex.shargo.adapters.DestinationListAdapter;
import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.custom_classes.SGTextViewBold;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;

import java.util.ArrayList;

public class SGDialogType4 extends DialogFragment {
    private SGTextViewBold titleTV;
    private RecyclerView rcView;
    private RecyclerView.Adapter mAdapter;
    public OnDialogInteractionListener mListener;
    /**
     * Public flag set in onDismiss so callers can tell whether the dialog has closed; nothing
     * shown resets it to false.
     */
    public boolean dismissed = false;

    public static SGDialogType4 newInstance(String title) {
        SGDialogType4 instance = new SGDialogType4();
        Bundle args = new Bundle();
        args.putString("title", title);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Requires setAdapter to have run first; with mAdapter null this throws a
     * NullPointerException.
     */
    public void notifyChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Remove title of the dialog
        getDialog().getWindow().getAttributes().windowAnimations = R.style.PopDialogAnimation;

        View view = inflater.inflate(R.layout.dialog_type_4_layout, container, false);
        titleTV = (SGTextViewBold) view.findViewById(R.id.dialog_4_title);
        rcView = (RecyclerView) view.findViewById(R.id.dialog_recycler_view);
        // LinearLayoutManager lays items out vertically by default.
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcView.setAdapter(mAdapter);
        titleTV.setText(getArguments().getString("title", ""));

        return view;
    }

    public interface OnDialogInteractionListener {
        void onDialogInteractionListener(int mode);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // When the host is another activity the cast throws ClassCastException. The catch logs
            // it and carries on, so dismissed is still set below.
            SGDriverMapPoolActivity activity = (SGDriverMapPoolActivity) getActivity();
            if (activity != null) {
                activity.notifyFragmentDone();
            }
        } catch (Exception e) {
            Log.d("Error", "Not in mapPool");
        }
        dismissed = true;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Only a DestinationListAdapter is updated; any other adapter ignores the call. No refresh
     * happens here; notifyChanged does that.
     */
    public void updateArray(ArrayList<SGDestination> destinations) {
        if (mAdapter instanceof DestinationListAdapter) {
            ((DestinationListAdapter) mAdapter).setDestinations(destinations);
        }
    }


}
