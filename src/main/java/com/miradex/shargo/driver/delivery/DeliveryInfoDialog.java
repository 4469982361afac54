/*
 * Shows a frameless dialog with a delivery's details and a cancel or return action that depends on
 * the delivery's phase. onCreateView reads the serialized delivery from the arguments, wires the
 * close and cancel buttons, and fills a RecyclerView through DeliveryInfoAdapter. While picking, a
 * yes/no dialog leads to cancelDelivery. While delivering, control runs from showDestinationPicker
 * to showCancelReasonDialog, then showReturnConfirmation, then cancelDestination. Both network
 * calls share one lazily built ProgressDialog and hand the returned deliveries to the host
 * activity, which must be an SGDriverMapPoolActivity that also implements CallButtonListener
 * because both casts are unchecked.
 */
package com.miradex.shargo.driver.delivery;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.R;
import com.miradex.shargo.adapters.DestinationListAdapter;
import com.miradex.shargo.adapters.StringListAdapter;
import com.miradex.shargo.base.permission.CallButtonListener;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.custom_classes.SGTextViewBold;
import com.miradex.shargo.custom_classes.alerts.SGDialogType2;
import com.miradex.shargo.custom_classes.alerts.SGDialogType4;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.delivery.DeliveryClient;
import com.miradex.shargo.deliveryinfo.DeliveryInfoAdapter;
import com.miradex.shargo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DeliveryInfoDialog extends DialogFragment {

    /**
     * Set by the app component injection in onCreate; it stays null until that runs.
     */
    @Inject
    DeliveryClient deliveryRepository;

    private SGDriverMapPoolActivity mapPoolActivity;
    private DeliveryInfoAdapter infoAdapter;
    private SGDelivery delivery;
    private SGDialogType4 reasonDialog;
    private SGDialogType4 destinationDialog;
    private ProgressDialog progressDialog;
    /**
     * Suffix for the tag of each return confirmation dialog; it starts at 0 in onCreate and grows
     * by one each time a confirmation is shown, so each confirmation gets its own tag.
     */
    private Integer dialogCounter;

    public DeliveryInfoDialog() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before any click handler can reach deliveryRepository.
        SGAppDelegate.createAppComponent().inject(this);
        dialogCounter = 0;
        setStyle(STYLE_NO_FRAME, R.style.SGDriverDeliveryInfoDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // INFLATE VIEW
        View view = inflater.inflate(R.layout.fragment_sgdriver_info_delivery, container, false);

        // INITIALIZE EXTERNAL VARS
        mapPoolActivity = (SGDriverMapPoolActivity) getActivity();
        // Requires a Serializable "delivery" argument; without the bundle or the key, this line or
        // the first use of delivery below throws a NullPointerException.
        delivery = (SGDelivery) getArguments().getSerializable("delivery");

        // INITIALIZE VIEWS
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.delivery_info_close_button);
        TextView cancelText = (SGTextViewBold) view.findViewById(R.id.cancel_delivery_button_text);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // In the delivering phase the button becomes a return action, and it is hidden when the
        // selected destination's status is 3.
        if (delivery.isDelivering()){
            cancelText.setText(getString(R.string.return_title));
            if (delivery.getSelectedDestination().getStatus() == 3){
                cancelText.setVisibility(View.INVISIBLE);
            }
        }

        // CANCEL BUTTON
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picking cancels the whole delivery and delivering starts the return flow; in any
                // other state the tap does nothing.
                if (delivery.isPicking()) {

                    final SGDialogType2 areYouSureDialog = SGDialogType2
                            .newInstance(getString(R.string.are_you_sure_message),
                                    getString(R.string.return_delivery_cancelling_description));

                    areYouSureDialog.setYesNoColor(R.color.shargo_pastel_red_color,
                            R.color.shargo_black_color);
                    areYouSureDialog.setYesNoText(getString(R.string.yes_cancel_text),
                            getString(R.string.no));
                    areYouSureDialog.mListener = new SGDialogType2.OnDialogInteractionListener() {
                        @Override
                        public void onDialogInteractionListener(int action) {
                            areYouSureDialog.dismiss();

                            // Only action 1 goes ahead; any other value just closes the
                            // confirmation.
                            if (action == 1) {
                                // Built once and reused by cancelDestination; it is not
                                // cancelable, so the user waits until the request answers.
                                if (progressDialog == null) {
                                    progressDialog = new ProgressDialog(getActivity());
                                    progressDialog.setMessage(getResources().getString(R.string.loading));
                                    progressDialog.setCancelable(false);
                                }
                                progressDialog.show();
                                cancelDelivery(delivery.deliverId);
                            }
                        }
                    };

                    // The tag check stops a second tap from stacking another confirmation while
                    // one is still attached.
                    if (getActivity().getFragmentManager().findFragmentByTag("AreYouSureDialog") == null)
                        areYouSureDialog.show(getFragmentManager(), "AreYouSureDialog");

                } else if (delivery.isDelivering()) {

                    showDestinationPicker();

                }
            }
        });

        // INITIALIZE ADAPTER & RECYCLER VIEW
        infoAdapter = new DeliveryInfoAdapter(getActivity(), delivery, (CallButtonListener) getActivity());
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.delivery_info_list);
        rv.setAdapter(infoAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // RETURN VIEW
        return view;

    }

    /**
     * When more than one destination shares the delivery's location, the driver picks one from a
     * list titled with the minified address. Otherwise the selected destination is used directly.
     * Either way, the chosen id goes on to showCancelReasonDialog.
     */
    private void showDestinationPicker() {
        ArrayList<SGDestination> destinations = delivery.destinationsInSameLocationAsDelivery();
        if (destinations != null && destinations.size() > 1) {
            if (destinationDialog == null) {
                destinationDialog = SGDialogType4.newInstance(delivery.getMinifiedAddress());
                destinationDialog.setCancelable(true);
            }

            // The listener reads the destinationDialog field at click time, so it dismisses
            // whichever instance is current, including one created by the replacement branch
            // below.
            DestinationListAdapter destinationListAdapter = new DestinationListAdapter(destinations, new DestinationListAdapter.OnDestinationClickListener() {
                @Override
                public void onDestinationClick(SGDestination destination) {
                    destinationDialog.dismiss();
                    showCancelReasonDialog(destination.getDestinationId());
                }
            });
            destinationDialog.setAdapter(destinationListAdapter);

            Fragment dialog = getActivity()
                    .getFragmentManager()
                    .findFragmentByTag("multipleDestinationDialog");

            // If a dialog with this tag is still attached, it is removed and a fresh instance
            // carrying the same adapter is shown, so the same instance is never shown twice.
            if (dialog == null) {
                destinationDialog.show(getFragmentManager(), "multipleDestinationDialog");
            } else { // Replace the already added dialog with a fresh instance
                getActivity().getFragmentManager()
                        .beginTransaction()
                        .remove(dialog)
                        .commit();

                destinationDialog = null;
                destinationDialog = SGDialogType4.newInstance(delivery.getMinifiedAddress());
                destinationDialog.setCancelable(true);
                destinationDialog.setAdapter(destinationListAdapter);
                destinationDialog.show(getFragmentManager(), "multipleDestinationDialog");
            }
        } else {
            showCancelReasonDialog(delivery.selectedDestinationId);
        }

    }

    /**
     * Titles and keys are parallel lists: index 0 pairs the no-show title with "no-show", and so
     * on. Reordering or adding to one list requires the same change in the other.
     */
    private ArrayList<String> getCancelReasonTitles() {
        ArrayList<String> reasonTitles = new ArrayList<>();
        reasonTitles.add(getString(R.string.no_show_cancel));
        reasonTitles.add(getString(R.string.client_requested_cancel));
        reasonTitles.add(getString(R.string.other_cancel));

        return reasonTitles;
    }

    /**
     * These keys are what reach the server as the reason in cancelDestination.
     */
    private ArrayList<String> getCancelReasonKeys() {
        ArrayList<String> reasonKeys = new ArrayList<>();
        reasonKeys.add("no-show");
        reasonKeys.add("client-requested");
        reasonKeys.add("other");

        return reasonKeys;
    }

    /**
     * Shows the reason list for the given destination and remembers destinationId in the click
     * listener, so the later confirmation and request target that destination.
     */
    private void showCancelReasonDialog(final String destinationId) {

        if (reasonDialog == null){
            reasonDialog = SGDialogType4.newInstance(getString(R.string.why_cancel));
        }

        StringListAdapter listAdapter = new StringListAdapter(getActivity(), getCancelReasonTitles(), getCancelReasonKeys(), new StringListAdapter.OnStringClickListener() {
            @Override
            public void onItemClick(String reasonId) {
                reasonDialog.dismiss();
            }

            // The two-argument callback carries the reason key, which is forwarded together with
            // the captured destination id.
            @Override
            public void onItemClick(String title, final String reason) {
                // Action received from reason dialogs
                reasonDialog.dismiss();
                showReturnConfirmation(reason, destinationId);
            }
        });

        reasonDialog.setAdapter(listAdapter);
        reasonDialog.setCancelable(true);

        Fragment dialog = getActivity()
                .getFragmentManager()
                .findFragmentByTag("chooseReasonDialog");

        // This uses the same replace-if-attached handling as the destination picker, under its own
        // tag.
        if (dialog == null) {
            reasonDialog.show(getFragmentManager(), "chooseReasonDialog");
        } else { // Replace the already added dialog with a fresh instance
            getActivity().getFragmentManager()
                    .beginTransaction()
                    .remove(dialog)
                    .commit();
            reasonDialog = null;
            reasonDialog = SGDialogType4.newInstance(getString(R.string.why_cancel));
            reasonDialog.setCancelable(true);
            reasonDialog.setAdapter(listAdapter);
            reasonDialog.show(getFragmentManager(), "chooseReasonDialog");
        }
    }

    /**
     * Cancels the delivery by calling fetchDeliveries with its id. On success, the returned list
     * replaces the activity's deliveries; a null result leaves the activity unchanged.
     */
    private void cancelDelivery(String deliveryId) {

        deliveryRepository.fetchDeliveries(true, deliveryId, new ApiCallback<List<SGDelivery>>() {
            @Override
            public void onSuccess(List<SGDelivery> output) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (output != null) {
                    // The cast requires the callback to supply an ArrayList.
                    ArrayList<SGDelivery> deliveries = (ArrayList<SGDelivery>) output;
                    mapPoolActivity.updateDeliveries(deliveries);
                }
            }

            @Override
            public void onError(String error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Shows a fixed "Error" text rather than the error passed to the callback.
                AppUtils.showErrorDialog(getFragmentManager(), getActivity(), "Error");
            }
        });
    }

    /**
     * Shows the shared progress dialog, then asks the server to reassign the delivery for the
     * chosen destination with the given reason key, and passes the result to the activity.
     */
    private void cancelDestination(String reason, String destinationId) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        // Either branch leaves id equal to destinationId: with "A" selected and "B" picked, the
        // override yields "B"; with "A" and "A" it stays "A". destinationId must be non-null for
        // equals.
        String id = delivery.selectedDestinationId;
        if (!destinationId.equals(delivery.selectedDestinationId)) {
            id = destinationId;
        }

        deliveryRepository.reassignDelivery(true, delivery.deliverId, id, reason, new ApiCallback<List<SGDelivery>>() {
            @Override
            public void onSuccess(List<SGDelivery> deliveries) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // A null result becomes an empty list, so the activity always receives a non-null
                // list here.
                ArrayList<SGDelivery> returnedList;
                if (deliveries != null) {
                    returnedList = (ArrayList<SGDelivery>) deliveries;
                } else {
                    returnedList = new ArrayList<>();
                }

                mapPoolActivity.updateDeliveries(returnedList);
            }

            @Override
            public void onError(String error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // getActivity returns null once the fragment is detached, so the error dialog is
                // skipped if the answer arrives after that.
                SGDriverMapPoolActivity activity = (SGDriverMapPoolActivity) getActivity();
                if (activity != null) {
                    AppUtils.showErrorDialog(getFragmentManager(), activity, error);
                }
            }
        });
    }

    /**
     * Asks for consent before the return; only a yes reaches cancelDestination with the reason and
     * destination gathered earlier.
     */
    private void showReturnConfirmation(final String reason, final String destinationId) {

        final SGDialogType2 areYouSureDialog = SGDialogType2
                .newInstance(getString(R.string.are_you_sure_message),
                        getString(R.string.return_delivery_consent_description));
        areYouSureDialog.setYesNoColor(R.color.shargo_pastel_red_color,
                R.color.shargo_black_color);
        areYouSureDialog.setYesNoText(getString(R.string.yes_return_text),
                getString(R.string.no));
        areYouSureDialog.mListener = new SGDialogType2.OnDialogInteractionListener() {
            @Override
            public void onDialogInteractionListener(int action) {
                // Action received from confirmation dialog
                areYouSureDialog.dismiss();
                if (action == 1) {
                    cancelDestination(reason, destinationId);
                }
            }
        };

        // The first confirmation uses tag "AreYouSureDialog0" and the next "AreYouSureDialog1".
        // The counter advances only when a dialog is actually shown.
        if (getActivity().getFragmentManager().findFragmentByTag("AreYouSureDialog" + dialogCounter.toString()) == null) {
            areYouSureDialog.show(getFragmentManager(), "AreYouSureDialog" + dialogCounter.toString());
            dialogCounter += 1;
        }
    }
}
