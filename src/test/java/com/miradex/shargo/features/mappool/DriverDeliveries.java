package com.miradex.shargo.features.mappool;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGSlideView;
import com.miradex.shargo.utils.NavigationUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Shared set-up of the driver's delivery jobs: an online driver at Gran Via gets the seed sender's orders offered. */
public final class DriverDeliveries {

    private final AppHost host;

    public DriverDeliveries(AppHost host) {
        this.host = host;
        host.driverOnline();
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    /** The driver picked this delivery up earlier: on its way to the destinations. */
    public void inRoute(String id) {
        host.delivery(id).addProperty("status", "in_route");
        host.delivery(id).addProperty("driverId", "5f0000000000000000000d01");
    }

    /** Signs the driver in at Gran Via; gives the front screen. */
    public Activity signIn() {
        host.signInDriver();
        return locate(40.42015, -3.70428);
    }

    public Activity locate(double lat, double lng) {
        // The service uploads a fix at most every 20 s of the device's clock, which the virtual
        // time of the run does not move: as if those 20 s had passed.
        NavigationUtils.setLastLocationUpdateTime(host.app, 0);
        host.locate(lat, lng);
        return host.advance(java.time.Duration.ofSeconds(2));
    }

    /** Accepts the offer on the screen; gives the front screen. */
    public Activity accept() {
        return click("NDD", R.id.driver_new_delivery_fragment_accept_btn);
    }

    /** The seed sender orders to these drop-offs; the driver signs in and accepts the offer. Gives its id. */
    public String accepted(int... dropoffs) {
        String id = host.orderDelivery(dropoffs);
        signIn();
        accept();
        return id;
    }

    /** Two deliveries ordered already: the driver signs in, accepts one, then the other as the push offers it. */
    public Activity twoAccepted() {
        signIn();
        accept();
        host.push("newdeliver", "New delivery", host.server.lastDeliveryId());
        return accept();
    }

    /** Completes the slider (the driver slides it to the end); gives the front screen. */
    public Activity slide(int id) {
        SGSlideView slider = host.front().findViewById(id);
        slider.setProgress(slider.getMax());
        slider.onStopTrackingTouch(slider);
        return host.settle();
    }

    /** The map of the map pool. */
    public GoogleMap poolMap() {
        androidx.fragment.app.Fragment nav = ((androidx.fragment.app.FragmentActivity) host.front()).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        androidx.fragment.app.Fragment pool = nav.getChildFragmentManager().getFragments().get(0);
        return ReflectionHelpers.getField(pool.getChildFragmentManager().findFragmentById(R.id.map_pool_mapView), "map");
    }

    /** Positions of the markers on that map, as "lat,lng". */
    public List<String> markers() {
        List<String> positions = new ArrayList<>();
        poolMap().getMarkers().forEach(marker -> positions.add(marker.getPosition().latitude + "," + marker.getPosition().longitude));
        return positions;
    }

    /** Taps this row of the list in the open dialog (multiple destinations, reasons). */
    public Activity pick(int row) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_recycler_view) != null) {
                androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(R.id.dialog_recycler_view);
                list.findViewHolderForAdapterPosition(row).itemView.performClick();
                return host.settle();
            }
        }
        throw new IllegalStateException("No open dialog shows a list");
    }

    /** Taps a view of the dialog fragment shown under this tag. */
    public Activity click(String tag, int id) {
        dialog(tag).getView().findViewById(id).performClick();
        return host.settle();
    }

    public Fragment dialog(String tag) {
        return host.front().getFragmentManager().findFragmentByTag(tag);
    }
}
