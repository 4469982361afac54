/*
 * Shows an incoming delivery offer as a title-less dialog that touches outside do not close, with
 * a looping alert, a countdown in the title, payout, package count, pickup address and a map.
 * Accept stops the timer and calls getDeliveries; success hands the list to the listener and
 * closes, failure re-enables the button and restarts the countdown from millisLeft. The back key,
 * the reject button and timer expiry all go through rejectDelivery. The alert player lives on the
 * SGAppDelegate singleton. The mapLoaded, resumed and active flags decide how the camera moves and
 * which callbacks may touch the UI.
 */
package com.miradex.shargo.driver;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGCurrentLocation;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.DataSource;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.DeliveryApi;
import com.miradex.shargo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NewDeliveryDialog extends DialogFragment implements OnMapReadyCallback {

    /**
     * Shared by the accept and reject paths, each of which replaces it with a new one; onDestroy
     * dismisses whichever is current.
     */
    public ProgressDialog progressDialog;

    private SGDelivery delivery;
    private CountDownTimer countDownTimer;
    /**
     * Updated on every tick; a failed accept restarts the countdown from this value.
     */
    private long millisLeft;

    private GoogleMap googleMap;
    private SGTextView titleView;
    private SGTextView etaView;

    /**
     * Set in onMapLoaded; until then moveCamera zooms to a point instead of fitting bounds.
     */
    private boolean mapLoaded;
    /**
     * True only between onResume and onPause; ETA and route results arriving outside that window
     * are dropped.
     */
    private boolean resumed;
    /**
     * Also set in onCreateView; error dialogs are shown only while it is true.
     */
    private boolean active;

    private NewDeliveryListener listener;

    /**
     * Package-private so NewDeliveryDialog_MembersInjector can assign it.
     */
    DeliveryApi deliveryRepository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_sgdriver_new_delivery_d, container, false);

        // Window features have to be requested before the dialog gets its content view, which
        // DialogFragment adds after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        SGAppDelegate.createAppComponent().inject(this);

        active = true;

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The back key is always consumed; only its ACTION_DOWN event rejects, so one
                // press rejects once. Other keys return false and are handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                        return true;
                    rejectDelivery();
                    return true;
                }
                return false;
            }
        });

        FragmentManager fragmentManager = getFragmentManager();
        MapFragment fragment = (MapFragment) fragmentManager.findFragmentById(R.id.driver_new_delivery_fragment_mapView);
        // The map arrives later in onMapReady; markers and route are added only after it has
        // loaded.
        fragment.getMapAsync(this);

        // Expects arguments holding the serialized SGDelivery under "newDelivery" and a "sound"
        // flag.
        this.delivery = (SGDelivery) getArguments().getSerializable("newDelivery");
        boolean sound = getArguments().getBoolean("sound");

        // Set up MediaPlayer
        if (SGAppDelegate.getInstance().mediaPlayer != null)
            SGAppDelegate.getInstance().mediaPlayer.release();
        // Any earlier alert player is released first, so the singleton holds only this one; it
        // loops until accept, reject, expiry or onStop stops it.
        SGAppDelegate.getInstance().mediaPlayer = MediaPlayer.create(SGAppDelegate.getAppContext(), R.raw.driveralert);
        SGAppDelegate.getInstance().mediaPlayer.setLooping(true);
        if(sound) {
            playAlarm();
        }

        titleView = dialogView.findViewById(R.id.driver_new_delivery_fragment_title);
        titleView.setText(getResources().getString(R.string.new_delivery));

        SGTextView moneyTextView = dialogView.findViewById(R.id.driver_new_delivery_fragment_money_text);
        // Formats with the default locale to two decimals, so 12.5 shows as "12.50", or "12,50"
        // where the comma is the decimal mark.
        moneyTextView.setText(String.format("%.2f", this.delivery.driverPrice));

        // Set count of packages
        SGTextView itemCount = dialogView.findViewById(R.id.driver_new_delivery_fragment_num_packages_text);
        itemCount.setText(this.delivery.totalNumPackages.toString());

        etaView = dialogView.findViewById(R.id.eta_text_view_new_delivery_fragment);
        etaView.setTypeface(null, Typeface.BOLD);

        Log.w("SOUND", Boolean.toString(sound));

        // getRemainingTime is taken as seconds, so 30 gives a 30 000 ms countdown ticking every
        // 1000 ms.
        this.countDownTimer = new CountDownTimer((long) (1000L * this.delivery.getRemainingTime()), 1000) {
            @Override
            public void onFinish() {
                // On expiry the title shows zero, the alert stops and the offer is rejected.
                titleView.setText(getResources().getString(R.string.new_delivery) + " · 0:00");
                if (SGAppDelegate.getInstance().mediaPlayer != null)
                    SGAppDelegate.getInstance().mediaPlayer.stop();
                rejectDelivery();
            }

            @Override
            public void onTick(long millis) {
                millisLeft = millis;
                // Splits the remaining time into whole minutes and leftover seconds. For example,
                // 125 000 ms gives 2 and 5, shown as "02:05"; the minutes are padded to two digits.
                long mins = TimeUnit.MILLISECONDS.toMinutes(millis);
                long secs = TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
                String minutesString = String.format(Locale.getDefault(), "%02d",mins);
                String secondsString = String.format(Locale.getDefault(), "%d", secs);
                // Seconds below ten get a leading zero by hand, so 7 shows as "07".
                if(secs < 10) {
                    secondsString = String.format(Locale.getDefault(), "0%d",secs);
                }
                titleView.setText(getResources().getString(R.string.new_delivery) + " · " + minutesString +  ":" + secondsString);
            }
        };
        // Started once assigned: an offer whose time is already up finishes, and rejects, in start().
        this.countDownTimer.start();

        final SGButton acceptButton = dialogView.findViewById(R.id.driver_new_delivery_fragment_accept_btn);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Blocks repeat taps while the request is in flight; only the error path turns it
                // back on.
                acceptButton.setClickable(false);

                NewDeliveryDialog.this.progressDialog = new ProgressDialog(getActivity());
                NewDeliveryDialog.this.progressDialog.setMessage(getResources().getString(R.string.loading));
                NewDeliveryDialog.this.progressDialog.setCancelable(false);
                NewDeliveryDialog.this.progressDialog.show();

                // Stopped so the offer cannot expire and reject itself while the accept request is
                // pending.
                NewDeliveryDialog.this.countDownTimer.cancel();
                if (SGAppDelegate.getInstance().mediaPlayer != null)
                    SGAppDelegate.getInstance().mediaPlayer.stop();

                deliveryRepository.getDeliveries(NewDeliveryDialog.this.delivery.deliverId.trim(), new ApiCallback<ArrayList<SGDelivery>>() {
                    @Override
                    public void onSuccess(ArrayList<SGDelivery> response) {
                        NewDeliveryDialog.this.progressDialog.dismiss();
                        if (NewDeliveryDialog.this.listener != null)
                            NewDeliveryDialog.this.listener.onDeliveriesAccepted(response);

                        // getDialog may already be null if the dialog was torn down before the
                        // response came back.
                        if (NewDeliveryDialog.this.getDialog() != null)
                            NewDeliveryDialog.this.getDialog().dismiss();
                    }

                    @Override
                    public void onError(String message) {
                        NewDeliveryDialog.this.progressDialog.dismiss();
                        if (active)
                            AppUtils.showErrorDialog(getFragmentManager(), NewDeliveryDialog.this.getActivity(), message);
                        acceptButton.setClickable(true);
                        // The countdown goes on from the time that was left when accept was tapped.
                        if (isAdded()) {
                            // Captured before the field is replaced; the cancelled timer is kept
                            // only so the new one can reuse its onTick formatting and its reject
                            // on finish. Each failed accept wraps the timer current at that
                            // moment.
                            final CountDownTimer offerTimer = NewDeliveryDialog.this.countDownTimer;
                            NewDeliveryDialog.this.countDownTimer = new CountDownTimer(millisLeft, 1000) {
                                @Override
                                public void onTick(long millis) {
                                    offerTimer.onTick(millis);
                                }

                                @Override
                                public void onFinish() {
                                    offerTimer.onFinish();
                                }
                            }.start();
                        }
                    }
                });
            }
        });

        final SGButton rejectButton = (SGButton) dialogView.findViewById(R.id.driver_new_delivery_fragment_reject_btn);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (SGAppDelegate.getInstance().mediaPlayer != null)
                    SGAppDelegate.getInstance().mediaPlayer.stop();

                // Disabled so a second tap cannot start another delete.
                rejectButton.setClickable(false);
                NewDeliveryDialog.this.rejectDelivery();
            }
        });


        SGTextView street = (SGTextView) dialogView.findViewById(R.id.new_delivery_fragment_origin_street_text);
        street.setText(this.delivery.pickupLocation.addressCompleted());

        return dialogView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a loading dialog that would otherwise outlive the fragment if a request was still
        // running.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, a late network response no longer reports to the host, and
        // the cancelled timer cannot reject after detach.
        this.listener = null;
        this.countDownTimer.cancel();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);

        // onMapLoaded has not run yet, so mapLoaded is false and moveCamera just centres on the
        // driver at zoom 15.3.
        SGCurrentLocation location = DataManager.getInstance().getDriver().getCurrentLocation();

        if (location != null) {
            LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            moveCamera(currentLatLng);
        }

        this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Set before addMarkers runs so its moveCamera call fits the bounds of all points.
                NewDeliveryDialog.this.mapLoaded = true;
                if (!DataManager.getInstance().getDriver().hasLocation()) {
                    // Without a driver location there is nothing to route from, so a
                    // non-cancelable dialog stays up while polling.
                    final ProgressDialog dialog = new ProgressDialog(NewDeliveryDialog.this.getActivity());
                    dialog.setMessage(getResources().getString(R.string.getting_location));
                    dialog.setCancelable(false);
                    dialog.show();

                    // Poll every 3 seconds until a location is available
                    final Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            // Stops polling once the fragment is no longer added; if the location
                            // first appears at 7 s, checks at 3 s and 6 s repost, and the check at
                            // 9 s adds the markers.
                            if (!isAdded()) {
                                dialog.dismiss();
                            } else if (DataManager.getInstance().getDriver().hasLocation()) {
                                NewDeliveryDialog.this.addMarkers();
                                dialog.dismiss();
                                handler.removeCallbacks(this);
                            } else
                                handler.postDelayed(this, 3000);

                        }
                    };
                    handler.postDelayed(r, 3000);

                } else {
                    NewDeliveryDialog.this.addMarkers();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        this.active = false;
        // The nested map fragment is removed from the manager on every pause; the commit is
        // queued, not run at once.
        MapFragment f = (MapFragment) getFragmentManager().findFragmentById(R.id.driver_new_delivery_fragment_mapView);
        if (f != null)
            getFragmentManager().beginTransaction().remove(f).commit();
    }


    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        this.active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Silences the looping alert once the dialog is no longer visible, whether or not the
        // offer was answered.
        if (SGAppDelegate.getInstance().mediaPlayer != null)
            SGAppDelegate.getInstance().mediaPlayer.stop();
    }

    /**
     * Cancels the countdown, stops the alert and deletes the offer by its trimmed id. Both success
     * and error report onDeliveryDismissed and close the dialog, so a failed delete still ends the
     * offer on this side; the error dialog appears only while active.
     */
    private void rejectDelivery() {
        this.countDownTimer.cancel();
        if (SGAppDelegate.getInstance().mediaPlayer != null)
            SGAppDelegate.getInstance().mediaPlayer.stop();

        NewDeliveryDialog.this.progressDialog = new ProgressDialog(getActivity());
        NewDeliveryDialog.this.progressDialog.setMessage(getResources().getString(R.string.loading));
        NewDeliveryDialog.this.progressDialog.setCancelable(false);
        NewDeliveryDialog.this.progressDialog.show();


        deliveryRepository.deleteDelivery(this.delivery.deliverId.trim(), new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                NewDeliveryDialog.this.progressDialog.dismiss();
                if (NewDeliveryDialog.this.listener != null) {
                    NewDeliveryDialog.this.listener.onDeliveryDismissed(delivery);
                }
                if (NewDeliveryDialog.this.getDialog() != null) {
                    NewDeliveryDialog.this.getDialog().dismiss();
                }
            }

            @Override
            public void onError(String message) {
                NewDeliveryDialog.this.progressDialog.dismiss();
                if (active){
                    AppUtils.showErrorDialog(getActivity().getFragmentManager(), NewDeliveryDialog.this.getActivity(), message);
                }
                if (listener != null) {
                    listener.onDeliveryDismissed(delivery);
                }
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });
    }

    private void playAlarm() {
        // Starts the looping alert and sets the music stream volume for the whole device, not just
        // this dialog.
        AudioManager audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        SGAppDelegate.getInstance().mediaPlayer.start();
        int alarmVolume = getAlarmVolume(audioManager);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    private int getAlarmVolume(AudioManager audioManager) {
        double scaleFactor = 0.75;
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Truncates three quarters of the music stream maximum; a maximum of 15 gives 11.25, set
        // as 11.
        return (int) (maxVolume * scaleFactor);
    }

    /**
     * Only the current listener hears results; onDetach clears it, after which accept and reject
     * outcomes go unreported.
     */
    public void setListener(NewDeliveryListener listener) {
        this.listener = listener;
    }

    private void addMarkers() {

        // Reached from delayed map and polling callbacks, which can fire after the fragment has
        // left its activity.
        if (!isAdded())
            return;


        this.googleMap.setMapStyle(DataManager.getInstance().getDriver().getMapStyle());

        LatLng itemPositions = new LatLng(delivery.getPickupLocation().getLat(), delivery.getPickupLocation().getLon());
        GoogleMap originMap = this.googleMap;
        MarkerOptions origin = new MarkerOptions();
        origin.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_placemark_orange));
        // Puts the bottom centre of the pin image on the coordinate.
        origin.anchor(0.5F, 1.0F);
        origin.position(itemPositions);
        originMap.addMarker(origin);

        // One marker per destination, titled as a drop-off and showing its full address as the
        // snippet.
        for (SGDestination destination: this.delivery.destinations) {
            LatLng dropOffLocation = new LatLng(destination.getDropoffLocation().getLat(), destination.getDropoffLocation().getLon());
            GoogleMap destinationMap = this.googleMap;
            MarkerOptions destinationMarker = new MarkerOptions();
            destinationMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_delivery_icon_dark));
            destinationMarker.anchor(0.5F, 1.0F);
            destinationMarker.title(getResources().getString(R.string.dropoff_location));
            destinationMarker.snippet(destination.getDropoffLocation().addressCompleted());
            destinationMarker.position(dropOffLocation);
            destinationMap.addMarker(destinationMarker);
        }

        // Callers reach this only after hasLocation() is true.
        SGCurrentLocation currentLocation = DataManager.getInstance().getDriver().getCurrentLocation();
        LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        // mapLoaded is already true here, so this fits pickup, drop-offs and the driver into view.
        moveCamera(currentLatLng);

        loadRouteInfo(currentLatLng);
    }

    /**
     * Sends two independent requests from the driver to delivery.getMapPosition(); either may
     * return first, and each writes to the UI only while resumed.
     */
    private void loadRouteInfo(LatLng currentLatLng) {
        DataSource.getInstance()
                .getEtaMinutes(currentLatLng, delivery.getMapPosition(), new DataSource.DataCallback() {
            @Override
            public void handleResponse(Boolean status, Object response, String error) {
                if (resumed) {
                    if (status) {
                        Integer minutes = (Integer) response;
                        // Shows the minutes as a bare number; a failed ETA request shows "-".
                        etaView.setText(String.format(Locale.getDefault(), "%d", minutes));
                    } else {
                        etaView.setText("-");
                    }
                }
            }
        });
        DataSource.getInstance().fetchDirections(currentLatLng, delivery.getMapPosition(), new DataSource.DataCallback() {
                    @Override
                    public void handleResponse(Boolean status, Object response, String error) {
                        if (resumed) {
                            if (status) {
                                // The successful response is a list of points, drawn in order as
                                // one 10 px geodesic polyline.
                                List<LatLng> points = (List) response;
                                PolylineOptions polylineOptions = new PolylineOptions();
                                polylineOptions.width(10.0F);
                                polylineOptions.color(androidx.core.content.ContextCompat.getColor(NewDeliveryDialog.this.getActivity().getApplicationContext(), R.color.shargo_dark_grey_color));
                                polylineOptions.geodesic(true);

                                for (int i = 0; i < points.size(); ++i) {
                                    LatLng point = points.get(i);
                                    polylineOptions.add(point);
                                }

                                NewDeliveryDialog.this.googleMap.addPolyline(polylineOptions);
                            } else {
                                if (active) {
                                    AppUtils.showErrorDialog(NewDeliveryDialog.this.getFragmentManager(), NewDeliveryDialog.this.getActivity(), NewDeliveryDialog.this.getResources().getString(R.string.error_directions));
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Fitting bounds needs the map to have a size, which it has once loaded; before that the
     * camera only jumps to the point at zoom 15.3.
     */
    private void moveCamera(LatLng currentLatLng) {
        if (!this.mapLoaded) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15.3F));
        } else {
            LatLng origin = new LatLng(this.delivery.getPickupLocation().getLat(), this.delivery.getPickupLocation().getLon());
            LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
            latLngBounds.include(origin);
            latLngBounds.include(currentLatLng);

            for (SGDestination destination: this.delivery.destinations) {
                LatLng dropoffLocation = new LatLng(destination.getDropoffLocation().getLat(), destination.getDropoffLocation().getLon());
                latLngBounds.include(dropoffLocation);
            }

            LatLngBounds bounds = latLngBounds.build();

            // Animates so pickup, driver and every drop-off fit with 17 px padding from the edges.
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 17));
        }

    }


    /**
     * Accepted receives the list getDeliveries returns; dismissed receives this offer after
     * reject, expiry or the back key, including when the delete request fails.
     */
    public interface NewDeliveryListener {
        void onDeliveriesAccepted(ArrayList<SGDelivery> deliveries);
        void onDeliveryDismissed(SGDelivery delivery);
    }
}
