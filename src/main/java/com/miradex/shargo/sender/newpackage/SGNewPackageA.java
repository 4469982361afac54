/*
 * Runs the new-package flow as a stack of fragments in android.R.id.content: the details screen
 * first, then transport choice after a fare estimate, and receiver, payment and add-card screens
 * requested through URI actions. It keeps the order's shared state (pickup, destinations, date,
 * prices, promotion, chosen transport), which fragments read through getters and public fields and
 * which new intents and a local broadcast update. Card entry ends in saveCard, which tokenizes
 * through a lazily created BraintreeFragment; this activity is its error and nonce listener. Back
 * pops the stack and, with nothing left, asks before finishing.
 */
package com.miradex.shargo.sender.newpackage;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.miradex.shargo.R;
import com.miradex.shargo.checkout.flow.NewPackagePaymentFragment;
import com.miradex.shargo.custom_classes.SGChangeTransport;
import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.custom_classes.SGLocation;
import com.miradex.shargo.custom_classes.SGPromotion;
import com.miradex.shargo.custom_classes.alerts.SGDialogType1;
import com.miradex.shargo.custom_classes.alerts.SGDialogType2;
import com.miradex.shargo.data.SGFareEstimate;
import com.miradex.shargo.managers.DataSource;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.DeliveryDataSource;
import com.miradex.shargo.sender.SGReceiverFragment;
import com.miradex.shargo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SGNewPackageA extends androidx.appcompat.app.AppCompatActivity implements TransportFragment.FragmentHost, SendPackageFragment.OnActionListener, SGChangeTransport.OnTransportChangedListener, SGAddCardFragment.OnFragmentInteractionListener, BraintreeErrorListener, PaymentMethodNonceCreatedListener {

    /**
     * Set by the app component's inject call in onCreate; package-visible so the injector can
     * write it, and needed before the first request.
     */
    DeliveryDataSource apiService;

    private SendPackageFragment detailsFragment;

    /**
     * True between onResume and onPause; fare errors show a dialog only while it holds.
     */
    private boolean resumed;
    private SGLocation pickupLocation;
    private Date orderDate;

    public double fareTotal;

    private BraintreeFragment braintreeClient;



    private ArrayList<SGDestination> destinations;

    public HashMap<String, Double> senderPrices;
    public SGPromotion promotion;

    /**
     * Rebuilt on each fare estimate to hold one entry, the primary transport code chosen there.
     */
    ArrayList<Integer> transportTypes;
    /**
     * Code of the transport picked on the transport screen, taken from the first entry
     * SGChangeTransport reports.
     */
    public int transportType;

    public ViewGroup.LayoutParams layoutParams;

    private Context context;
    private ProgressDialog progressDialog;

    //номер редактируемой точки назначения в списке destinations
    public Integer destinationPosition;

    public Date getOrderDate() {
        return orderDate;
    }

    public SGLocation getPickupLocation() {
        return pickupLocation;
    }


    /**
     * The client is created once from DataSource's client token; an invalid token shows a toast
     * and leaves it null, which saveCard then turns into its error path.
     */
    public void initBraintreeClient() {
        if (braintreeClient == null) {
            try {
                braintreeClient = BraintreeFragment.newInstance(this, DataSource.getInstance().clientToken);
            } catch (InvalidArgumentException e) {
                AppUtils.showToast("Invalid token");
            }
        }
    }

    /**
     * Action 0 only closes the dialog and action 1 finishes the activity, dropping the order;
     * other values do nothing.
     */
    public void showCancelDialog() {

        final SGDialogType2 dialog = SGDialogType2.newInstance
                (getResources().getString(R.string.cancel_send_package_title),
                        getResources().getString(R.string.cancel_send_package_text));

        dialog.mListener = new SGDialogType2.OnDialogInteractionListener() {
            @Override
            public void onDialogInteractionListener(int action) {

                if (action == 0) {
                    dialog.dismiss();
                } else if (action == 1) {
                    finish();
                }
            }
        };

        // The tag check keeps repeated back presses from stacking more copies of the dialog.
        if (getFragmentManager().findFragmentByTag("Dialog Type 2") == null) {
            dialog.show(getFragmentManager(), "Dialog Type 2");
        }

    }

    @Override
    public void onBackPressed() {

        // With exactly one pushed screen, popping returns to the details screen, so calculate is
        // re-enabled there if the package still validates, as fetchFareEstimate's error path does.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if (getSupportFragmentManager().getFragments().get(0) instanceof
                        SendPackageFragment) {
                    SendPackageFragment fragment = (SendPackageFragment) getSupportFragmentManager().getFragments().get(0);
                    if (fragment.validatePackage()) {
                        fragment.setCalculateEnabled(true);
                    }
                }
            }
            getSupportFragmentManager().popBackStack();
        } else {
            // Nothing left to pop: the user is on the first screen and must confirm cancelling.
            showCancelDialog();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initialized before super.onCreate so the list already exists while restored fragments
        // are recreated there.
        transportTypes = new ArrayList<>();
        super.onCreate(savedInstanceState);
        // Injection fills apiService, which the profile request below uses.
        SGAppDelegate.getAppComponent().inject(this);

        context = this;
        resumed = true;

        // Only a fresh start adds the details screen; after recreation the fragment manager
        // restores it, and detailsFragment stays null so the refreshList calls here are skipped.
        if (savedInstanceState == null) {
            //The first part of creating the order
            detailsFragment = new SendPackageFragment();
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(android.R.id.content, detailsFragment);
            fm.commit();
        }

        progressDialog = new ProgressDialog(this);
        // The first saved location becomes the pickup and the details list is refreshed to show
        // it; an empty list leaves the pickup unset and errors are ignored.
        apiService.loadUserProfile(true, new ApiCallback<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                @SuppressWarnings("unchecked")
                ArrayList<SGLocation> locations = (ArrayList<SGLocation>) result.get("locations");
                if (locations.size() > 0) {
                    pickupLocation = locations.get(0);
                    if (detailsFragment != null) {
                        detailsFragment.refreshList();
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });

        //Note also that at first only one destination is selected
        destinations = new ArrayList<>();
        destinations.add(new SGDestination
                (null, null, null, 1, 0, null, null));

        // Package counts per destination arrive as local broadcasts; onDestroy unregisters this
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver
                (numPackagesReceiver, new IntentFilter("numPackagesChanged"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(numPackagesReceiver);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //обновляем данные заказа из extras нового intent
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // Only one kind of extra is applied per intent, checked in this order: pickup, else
            // dropoff, else order date. A dropoff replaces the location of the destination at
            // destinationPosition, which must already hold a valid index.
            if (extras.getSerializable("pickup") != null) {
                pickupLocation = (SGLocation) extras.getSerializable("pickup");
            } else if (extras.getSerializable("dropoff") != null) {
                SGLocation dropoff = (SGLocation) extras.getSerializable("dropoff");
                SGDestination destination = getDestinations().get(destinationPosition);
                destination.setDropoffLocation(dropoff);
            } else {
                // With no location extra, orderDate takes the extra as is and becomes null when it
                // is absent.
                orderDate = (Date) extras.getSerializable("orderDate");
                if (extras.getSerializable("asSoonAsPossible") != null) {
                    boolean asSoonAsPossible = (boolean) extras.getSerializable("asSoonAsPossible");
                }
            }
            // The details list is refreshed after any of the three updates.
            if (detailsFragment != null) {
                detailsFragment.refreshList();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow behaves exactly like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    private BroadcastReceiver numPackagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to 1 package and position 1; the position must index an
            // existing entry in destinations.
            Integer numPackages = intent.getIntExtra("numPackages", 1);
            Integer position = intent.getIntExtra("destinationPosition", 1);

            SGDestination destination = destinations.get(position);
            destination.setNumPackages(numPackages); //change the captured value for the required field
        }
    };


    //SGChangeTransport.OnTransportChangedListener implementation

    @Override
    public void onTransportChangedListener(ArrayList<Integer> transports) {
        // Only the first transport code is shown and stored; without the transport screen on the
        // stack nothing changes, not even transportType.
        TransportFragment fragment =
                (TransportFragment) getSupportFragmentManager().findFragmentByTag("transportsFragment");
        if (fragment != null) {
            fragment.showPrice(transports.get(0));
            transportType = transports.get(0);
            Log.d("TRANSPORT", transports.get(0).toString());
        }
    }

    public ArrayList<SGDestination> getDestinations() {
        return destinations;
    }

    public SendPackageFragment getDetailsFragment() {
        return detailsFragment;
    }

    private void fetchFareEstimate(final ProgressDialog progressDialog) {
        apiService.fetchFareEstimate(getPickupLocation(), getDestinations(), getOrderDate(), new ApiCallback<SGFareEstimate>() {
            @Override
            public void onSuccess(SGFareEstimate result) {
                // The caller's progress dialog is closed in both callbacks.
                progressDialog.dismiss();
                // update fragments

                SGNewPackageA.this.senderPrices = result.getSenderPrice();
                // A result without a promotion keeps any promotion from an earlier estimate.
                if (result.getPromotion() != null) {
                    promotion = result.getPromotion();
                }

                transportTypes = new ArrayList<>();

                // Priority picks the primary code: moto 1, else bike 0, else car 2, else van 3,
                // with 1 as default; prices keyed bike and car give 0.
                int primaryTransportType = 1;
                if (senderPrices.keySet().contains("moto")) {
                    primaryTransportType = 1;
                } else if (senderPrices.keySet().contains("bike")) {
                    primaryTransportType = 0;
                } else if (senderPrices.keySet().contains("car")) {
                    primaryTransportType = 2;
                } else if (senderPrices.keySet().contains("van")) {
                    primaryTransportType = 3;
                }

                transportTypes.add(primaryTransportType);
                TransportFragment transportFragment = new TransportFragment();
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                fm.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);
                fm.add(android.R.id.content, transportFragment, "transportsFragment");
                fm.addToBackStack(null);
                // commitAllowingStateLoss lets the transition go through when the response arrives
                // after the activity saved its state, where commit would throw.
                fm.commitAllowingStateLoss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // The dialog appears only in the foreground; calculate is re-enabled either way so
                // the user can retry.
                if (resumed) {
                    AppUtils.showErrorDialog(getFragmentManager(), context, error);
                }
                if (detailsFragment != null) {
                    detailsFragment.setCalculateEnabled(true);
                }
            }
        });
    }

    @Override
    public void onActionRequested(Uri uri) {
        // Fragments signal actions with fixed URI strings and unknown ones are ignored. Each
        // screen is added over the current one and put on the back stack, so back removes it.
        if (uri.toString().equals("calculate_clicked")) {
            ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.loading), "", true);
            fetchFareEstimate(progressDialog);
        } else if (uri.toString().equals("receptor_clicked")) {
            SGReceiverFragment bottomSheetFragment = new SGReceiverFragment();
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom);
            fm.add(android.R.id.content, bottomSheetFragment, "receptorFragment");
            fm.addToBackStack(null);
            fm.commit();
        } else if (uri.toString().equals("payment_clicked")) {
            Log.d("PAYMENT", "Proceed to payment clicked");

            NewPackagePaymentFragment paymentFragment = new NewPackagePaymentFragment();
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);
            fm.add(android.R.id.content, paymentFragment, "paymentFragment");
            fm.addToBackStack(null);
            fm.commit();
        } else if (uri.toString().equals("add_card_clicked")) {
            SGAddCardFragment addCardFragment = new SGAddCardFragment();
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom);
            fm.add(android.R.id.content, addCardFragment, "addCardFragment");
            fm.addToBackStack(null);
            fm.commit();
        }
    }


    /**
     * Shows a non-cancelable progress dialog and creates the Braintree client on first use. The
     * tokenization result comes to onError or onPaymentMethodNonceCreated.
     */
    public void saveCard(CardBuilder card) {

        progressDialog.setMessage(getResources().getString(R.string.saving_card));
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (braintreeClient == null) {
            initBraintreeClient();
        }

        // Without a client token (the payment step's Order fetches it) there is no client.
        if (braintreeClient == null) {
            onError(new InvalidArgumentException("No client token"));
        } else {
            Card.tokenize(braintreeClient, card);
        }


    }

    @Override
    public void onError(Exception error) {
        // Serves both the Braintree error callback and saveCard's missing-client case; either way
        // the progress dialog closes and a generic payment error is shown.
        progressDialog.dismiss();
        SGDialogType1.newInstance(getString(R.string.error_processing_payment_title), getString(R.string.error_processing_payment))
                .show(getFragmentManager(), "Confirmation dialog");
    }

    // The card form goes; the payment step is in front again.
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        progressDialog.dismiss();
        getSupportFragmentManager().popBackStack();
    }
}
