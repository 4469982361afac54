/*
 * Draws a driver's deliveries on a GoogleMap: a driver marker, markers for deliveries being picked
 * up or for pending stops, faded destination markers for the selected delivery, and one route
 * polyline from the current location. Driver data comes from DataManager and deliveries from the
 * SGDriverActiveDeliveries instance passed in. refreshDeliveries clears the map, selects a
 * delivery, draws markers, broadcasts the selection (which also fetches a route) and frames the
 * camera, and a marker click runs the same selection steps. The selection is passed on through the
 * local "deliveryETAChanged" broadcast and the DeliverySelectionListener.
 */
package com.miradex.shargo.managers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGCurrentLocation;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.driver.delivery.SGDriverActiveDeliveries;
import com.miradex.shargo.features.mappool.MapPoolViewModel;

import java.util.ArrayList;
import java.util.List;

public class DeliveryMapManager implements GoogleMap.OnMarkerClickListener {

    private GoogleMap map;
    /**
     * Markers for deliveries and numbered stops; drawDestinationMarkers also uses their positions
     * to frame the camera.
     */
    private ArrayList<Marker> markers;
    private Context context;
    private SGDriverActiveDeliveries deliveryManager;
    private SGCurrentLocation currentLocation;
    private Marker driverMarker;


    /**
     * Set once the map reports it has loaded; before that moveCamera jumps the camera, and after
     * it moveCamera does nothing while drawDestinationMarkers may animate to bounds.
     */
    private boolean mapLoaded;

    private MapListener mapListener;
    private MapPoolViewModel.DeliverySelectionListener deliverySelectionListener;
    /**
     * The one route currently drawn; drawRoute removes it before adding the next, and clearMap
     * drops the reference after map.clear() has removed it.
     */
    private Polyline routePolyline;
    private ArrayList<Polyline> routePolylines;
    /**
     * Faded markers for every destination of the selected delivery, replaced on each
     * drawDestinationMarkers call.
     */
    private ArrayList<Marker> destinationMarkers;

    public DeliveryMapManager(GoogleMap map, SGDriverActiveDeliveries deliveriesManager, Context pContext){
        this.map = map;
        this.context = pContext;
        this.deliveryManager = deliveriesManager;
        mapLoaded = false;
        markers = new ArrayList<Marker>();
        destinationMarkers = new ArrayList<Marker>();
        // Marker taps go to onMarkerClick, which selects the delivery under the marker.
        this.map.setOnMarkerClickListener(this);

        // Each getDriver call runs a database query, and the driver marker is added only when the
        // stored driver has a position.
        if (DataManager.getInstance().getDriver() != null && DataManager.getInstance().getDriver().hasLocation()){
            driverMarker = this.map.addMarker(DataManager.getInstance().getDriver().createMarkerOptions());

        }
        if (DataManager.getInstance().getDriver() != null){
            currentLocation = DataManager.getInstance().getDriver().getCurrentLocation();
        }
        // currentLocation stays null when no driver is stored or the driver returns no location,
        // and then the camera keeps its default position.
        if (currentLocation != null){
            LatLng position = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            moveCamera(position);
        }
        map.getUiSettings().setMapToolbarEnabled(false);



        this.map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                final long start = System.currentTimeMillis();
                mapLoaded = true;
                // Nothing is reported unless a MapListener was set before the map finished
                // loading; a listener set later gets neither onMapLoaded nor onMapTimeout from
                // this callback.
                if (mapListener != null){
                    if (DataManager.getInstance().getDriver().hasLocation()){
                        mapListener.onMapLoaded();
                        currentLocation = DataManager.getInstance().getDriver().getCurrentLocation();
                        LatLng position = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                        moveCamera(position);
                    }
                    else {
                        // With no location yet, polling runs every 3 s on this thread's looper.
                        // Checks fall at about 3, 6, 9, 12 and 15 s after load, and the first
                        // check more than 15000 ms in reports onMapTimeout, so the timeout comes
                        // at roughly 15 to 18 s; a location found earlier reports onMapLoaded
                        // instead.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (DataManager.getInstance().getDriver().hasLocation()){
                                    mapListener.onMapLoaded();
                                    currentLocation = DataManager.getInstance().getDriver().getCurrentLocation();
                                    LatLng position = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                                    moveCamera(position);
                                    handler.removeCallbacks(this);
                                }
                                else {
                                    //15 seconds timeout
                                    if (System.currentTimeMillis() - start > 15000){
                                        handler.removeCallbacks(this);

                                        mapListener.onMapTimeout();
                                    }
                                    else {
                                        //retry in 3 seconds
                                        handler.postDelayed(this, 3000);
                                    }
                                }

                            }
                        }, 3000);
                    }
                }
            }
        });

        routePolylines = new ArrayList<Polyline>();

    }

    /**
     * Replaces the tracking lists with new ones, so markers and polylines from before the call are
     * no longer tracked here. driverMarker is re-added only when the driver has a location;
     * otherwise it stays null until updateCurrentLocation creates it.
     */
    private void clearMap() {
        if (map == null) return;
        map.clear();
        markers = new ArrayList<Marker>();
        destinationMarkers = new ArrayList<Marker>();
        routePolylines = new ArrayList<Polyline>();
        driverMarker = null;
        if (DataManager.getInstance().getDriver().hasLocation()){
            driverMarker = this.map.addMarker(DataManager.getInstance().getDriver().createMarkerOptions());

        }
        routePolyline = null;
    }

    /**
     * Only swaps the source; nothing is redrawn until a draw or refresh method is called.
     */
    public void setDeliveryManager(SGDriverActiveDeliveries pDeliveries){
        deliveryManager = pDeliveries;
    }

    /**
     * Broadcasts the selection and requests its route without touching markers; does nothing when
     * no delivery is selected.
     */
    public void showSelectedDelivery(){
        SGDelivery del = deliveryManager.getSelectedDelivery();
        if (del != null){
            broadcastDeliveryUpdate(del);
        }
    }

    /**
     * Adds one marker per picking delivery and one numbered marker per pending stop of each
     * delivering one. New offers get no marker. The markers list is reset, so earlier entries
     * do not stay in it.
     */
    public void showActiveDeliveries(){
        for (Marker m : markers){
            m.remove();
        }
        markers.clear();

        for(SGDelivery del : deliveryManager.getActiveDeliveries()){

            if (del.isNewOffer()){
                continue;
            }
            else if (del.isPicking() || del.isNewOffer()){
                markers.add(map.addMarker(del.getMapMarker(context)));

                continue;
            }

            else if (del.isDelivering()){
                // count follows the stop's index in destinations, not the number of markers drawn:
                // with a first stop that passes neither test, then a stop with status 0 and one
                // with status 3 and no dropoff date, the markers are numbered 2 and 3.
                int count = 1;
                for (SGDestination dest : del.destinations){
                    // A stop counts as pending when its status is 0, or when it is 3 and has no
                    // dropoff date yet.
                    if (dest.getStatus().intValue() == 0 || (dest.getStatus().intValue() == 3 && dest.getDropoffDate() == null)){
                        markers.add(map.addMarker(dest.getMapMarkerForDriverMap(context, del.getOrderDate(), del.getDeliveryType(), count)));
                    }
                    count++;
                }

            }

        }
    }

    /**
     * Clears the map, shows only the selected delivery's marker and fits the camera, with 80 px
     * padding, to that marker and the driver's stored location.
     */
    public void showSelectedDeliveryBounds(){
        clearMap();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Reloads the location from the stored driver, replacing any position set by
        // updateCurrentLocation.
        currentLocation = DataManager.getInstance().getDriver().getCurrentLocation();

        SGDelivery del = deliveryManager.getSelectedDelivery();
        if (del == null){
            // Returns with the map already cleared, so only the driver marker, if any, remains.
            FirebaseCrashlytics.getInstance().log("ShargoDriver: Result of calling getSelectedDelivery is null");
            return;
        }
        markers.add(map.addMarker(del.getMapMarkerForCurrentDelivery(context)));
        builder.include(del.getMapPosition());
        // Without a location the bounds hold only the delivery's position and no update is
        // broadcast.
        if (currentLocation != null){
            builder.include(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));

            broadcastDeliveryUpdate(del);
        }

        LatLngBounds bounds = builder.build();
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
    }

    public void setMapListener(MapListener pListener){
        mapListener = pListener;
    }

    /**
     * Stores the position for later route requests and bounds, creates the driver marker first if
     * clearMap or the constructor left it null, then slides the marker to the new point.
     */
    public void updateCurrentLocation(LatLng pPosition){
        currentLocation = new SGCurrentLocation(pPosition.latitude, pPosition.longitude);

        if (driverMarker == null){
            driverMarker = this.map.addMarker(DataManager.getInstance().getDriver().createMarkerOptions());
        }

        animateMarker(driverMarker, pPosition);
    }



    public void refreshDeliveries(SGDriverActiveDeliveries pActiveDeliveries){
        // clearMap resets markers, so drawMarkers below starts from an empty list.
        clearMap();

        // pActiveDeliveries is only compared with deliveryManager, index by index up to the
        // shorter list, to record Crashlytics exceptions for null lists, different lengths,
        // different destination counts or differing destination statuses; the map is drawn from
        // deliveryManager alone. pActiveDeliveries itself must not be null.
        if (pActiveDeliveries.getActiveDeliveries() == null || deliveryManager.getActiveDeliveries() == null){
            if (pActiveDeliveries.getActiveDeliveries() == null){
                FirebaseCrashlytics.getInstance().recordException(new Exception("pActiveDeliveries is null"));
            }
            if (deliveryManager.getActiveDeliveries() == null){
                FirebaseCrashlytics.getInstance().recordException(new Exception("activeDeliveries is null"));
            }
        }
        else {

            if (pActiveDeliveries.getActiveDeliveries().size() != deliveryManager.getActiveDeliveries().size()){
                FirebaseCrashlytics.getInstance().recordException(new Exception("Els dos active deliveries tenen diferent tamany"));

            }

            for (int indexDeliveries = 0; indexDeliveries < pActiveDeliveries.getActiveDeliveries().size() && indexDeliveries < deliveryManager.getActiveDeliveries().size(); indexDeliveries++){
                SGDelivery pDelivery = pActiveDeliveries.getActiveDeliveries().get(indexDeliveries);
                if (pDelivery != null){
                    SGDelivery delivery = deliveryManager.getActiveDeliveries().get(indexDeliveries);
                    if (pDelivery.destinations.size() != delivery.destinations.size()){
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Els dos deliveries tenen diferent tamany de destinations"));
                    }

                    for (int indexDestinations = 0; indexDestinations < pDelivery.destinations.size() && indexDestinations < delivery.destinations.size(); indexDestinations ++){
                        SGDestination pDestination = pDelivery.destinations.get(indexDestinations);
                        SGDestination destination = delivery.destinations.get(indexDestinations);
                        if (!pDestination.getStatus().equals(destination.getStatus())){
                            FirebaseCrashlytics.getInstance().recordException(new Exception("Les dues destinations tenen status diferent"));

                        }
                    }
                }
            }

        }

        currentLocation = DataManager.getInstance().getDriver().getCurrentLocation();

        //Select the nearest delivery when the location is known, otherwise the first active one
        SGDelivery selectedDelivery = null;
        // With a known location the nearest delivery is chosen, and its selected destination is
        // left as it was.
        if (currentLocation != null){
            selectedDelivery = deliveryManager.findNearestDelivery(currentLocation);
            if (selectedDelivery != null){
                deliveryManager.setSelectedDelivery(selectedDelivery);
            }
        }
        else if (deliveryManager.getActiveDeliveries() != null && !deliveryManager.getActiveDeliveries().isEmpty()) {
            // Falls back to the first delivery and selects its first unfinished destination;
            // get(0) expects at least one unfinished destination.
            selectedDelivery = deliveryManager.getActiveDeliveries().get(0);
            if (selectedDelivery != null){
                deliveryManager.setSelectedDelivery(selectedDelivery);

                selectedDelivery.selectedDestinationId = deliveryManager.getNotFinishedDestinations(selectedDelivery).get(0).getDestinationId();
            }
        }

 		drawMarkers();

 		// all is false when only one stop is left, so no faded destination markers are added then.
 		if (selectedDelivery != null){
            broadcastDeliveryUpdate(selectedDelivery);


            drawDestinationMarkers(selectedDelivery, !deliveryManager.isOnlyOneStopLeft());
        }


    }

    /**
     * Jumps the camera to zoom 15.3 only before the map has loaded; later calls do nothing.
     */
    private void moveCamera(LatLng position) {
        if (!mapLoaded) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, (float) 15.3));
        }
    }

    /**
     * Adds markers without removing earlier ones, so callers clear the map first, as
     * refreshDeliveries does. With exactly one delivery, a picking delivery gets its
     * current-delivery marker and a delivering one with a single unfinished stop gets that stop's
     * plain marker; in every other case the per-delivery and numbered markers of
     * showActiveDeliveries are used. An empty list draws nothing.
     */
    public void drawMarkers(){


        if (deliveryManager.getActiveDeliveries() == null) return;
        if (deliveryManager.getActiveDeliveries().size() == 1){
            SGDelivery del = deliveryManager.getActiveDeliveries().get(0);
            if (del.isNewOffer()){

            }
            else if (del.isPicking() || del.isNewOffer()){
                markers.add(map.addMarker(del.getMapMarkerForCurrentDelivery(context)));



            }

            else if (del.isDelivering()){

                ArrayList<SGDestination> destinations = deliveryManager.getNotFinishedDestinations(del);
                // The single remaining stop must still pass the pending test below, or no marker
                // is drawn.
                if (destinations.size() == 1){
                    SGDestination dest = destinations.get(0);
                    if (dest.getStatus().intValue() == 0 || (dest.getStatus().intValue() == 3 && dest.getDropoffDate() == null)){
                        markers.add(map.addMarker(dest.getMapMarker()));
                    }

                }
                else {

                    int count = 1;
                    for (SGDestination dest : del.destinations){
                        if (dest.getStatus().intValue() == 0 || (dest.getStatus().intValue() == 3 && dest.getDropoffDate() == null)){
                            markers.add(map.addMarker(dest.getMapMarkerForDriverMap(context, del.getOrderDate(), del.getDeliveryType(), count)));
                        }
                        count++;
                    }

                }

            }
        }
        else {
            for(SGDelivery del : deliveryManager.getActiveDeliveries()){
                if (del.isNewOffer()){

                }
                else if (del.isPicking() || del.isNewOffer()){
                    markers.add(map.addMarker(del.getMapMarker(context)));


                }

                else if (del.isDelivering()){
                    int count = 1;
                    for (SGDestination dest : del.destinations){
                        if (dest.getStatus().intValue() == 0 || (dest.getStatus().intValue() == 3 && dest.getDropoffDate() == null)){
                            markers.add(map.addMarker(dest.getMapMarkerForDriverMap(context, del.getOrderDate(), del.getDeliveryType(), count)));
                        }
                        count++;
                    }

                }

            }
        }

    }

    public void drawRoute(String deliveryId, LatLng destination){
        // Nothing is requested until a location is known. The request is asynchronous, and each
        // success removes the previous route before adding its own, so one route is kept and
        // whichever response arrives last remains.
        if (currentLocation != null){
            DataSource.getInstance().fetchDirections(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), destination, new DataSource.DataCallback() {
                @Override
                public void handleResponse(Boolean success, Object parsedData, String errorMessage) {
                    if (success){

                        List<LatLng> directionPoints = (List<LatLng>) parsedData;
                        PolylineOptions rectLine = new PolylineOptions();
                        rectLine.width(10.0f);
                        rectLine.color(ContextCompat.getColor(SGAppDelegate.getContext(), R.color.shargo_dark_grey_color));
                        rectLine.geodesic(true);

                        for (int i = 0; i < directionPoints.size(); i++) {
                            rectLine.add(directionPoints.get(i));
                        }
                        // Adding route polyline to the map

                        if (map != null) {
                            if (routePolyline != null) {
                                routePolyline.remove();
                            }

                            routePolyline = map.addPolyline(rectLine);
                        }
                    }
                    else {
                        // On failure the previous route stays on the map.
                        Log.e("MAP ROUTE", "Error getting directions");
                        return;
                    }
                }
            });

        }




    }

    /**
     * Clears earlier destination markers, then frames the camera on the current location and every
     * marker in markers. When all is true and the delivery is picking or a new offer, it also adds
     * a faded marker for each destination and includes those positions.
     */
    public void drawDestinationMarkers(SGDelivery delivery, boolean all ){
        for (Polyline route : routePolylines) {
            route.remove();
        }
        routePolylines.clear();

        for (Marker m : destinationMarkers){
            m.remove();
        }
        destinationMarkers.clear();

        // The builder is created only once a point exists, because LatLngBounds.Builder.build()
        // throws IllegalStateException when nothing was included.
        LatLngBounds.Builder builder = null;
        if (currentLocation != null){
            builder = new LatLngBounds.Builder();
            builder.include(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));

        }
        for (Marker m : markers){
            if (builder == null){
                builder = new LatLngBounds.Builder();
            }
            builder.include(m.getPosition());
        }
        if (all && ( delivery.isPicking()  || delivery.isNewOffer() )){
            for (SGDestination destination : delivery.destinations) {

                    destinationMarkers.add(map.addMarker(destination.getMapMarkerWithAlpha()));
                    if (builder == null){
                        builder = new LatLngBounds.Builder();
                    }
                    builder.include(destination.getMapPosition());

            }

        }


        // No animation before the map has loaded or when there are no points.
        if (mapLoaded && builder != null){
            LatLngBounds bounds = builder.build();
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80) );
        }







    }

    /**
     * Requests a route to the delivery, then sends a local "deliveryETAChanged" broadcast carrying
     * the delivery and, when known, the driver's myLat and myLon.
     */
    public void broadcastDeliveryUpdate(SGDelivery pDelivery){
        drawRoute(pDelivery.deliverId, pDelivery.getMapPosition());

        Intent intent = new Intent("deliveryETAChanged");
        // Adding extras can be used if we want to pass data
        if (currentLocation == null){
            // Falls back to the stored driver's location when none is set yet.
            currentLocation = DataManager.getInstance().getDriver().getCurrentLocation();
        }
        if (currentLocation != null){
            intent.putExtra("myLat", currentLocation.getLatitude());
            intent.putExtra("myLon", currentLocation.getLongitude());
        }
        intent.putExtra("delivery", pDelivery);

        // Sends the broadcast
        LocalBroadcastManager.getInstance(SGAppDelegate.getContext()).sendBroadcast(intent);


    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Finds the delivery whose marker was tapped; for a delivering one the tapped stop becomes
        // its selected destination, and the same broadcast and redraw as in refreshDeliveries
        // follow.
        SGDelivery d = deliveryManager.findDeliveryAtPosition(marker);
        if (d != null){
            deliveryManager.setSelectedDelivery(d);
            if (d.isDelivering()){
                d.selectDestination(marker.getPosition());

            }
            broadcastDeliveryUpdate(d);


            drawDestinationMarkers(d, !deliveryManager.isOnlyOneStopLeft());
            // deliverySelectionListener must be set before a delivery marker is tapped.
            deliverySelectionListener.onDeliveryUpdated(d);
        }
        // Returning true consumes every click, including ones that match no delivery, so the SDK's
        // default info window and camera move never run.
        return true;
    }

    /**
     * onMapLoaded comes once the map has loaded and the driver has a location; onMapTimeout comes
     * when no location appeared within about 15 s.
     */
    public interface MapListener {
        public void onMapLoaded();
        public void onMapTimeout();
    }

    public void setDeliverySelectionListener(MapPoolViewModel.DeliverySelectionListener pListener){
        deliverySelectionListener = pListener;
    }

    /**
     * Moves the marker in a straight line in latitude and longitude over 500 ms, stepping about
     * every 16 ms on the calling thread's looper. With t = elapsed / 500, at 250 ms t is 0.5 and
     * the marker sits halfway; t is capped at 1, so the last step lands exactly on toPosition.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = map.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // Round-trips the marker's position through whole screen pixels, so the start is the
        // on-screen point rounded to a pixel.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 500;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed
                        / duration));
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }




}
