/*
 * Holds one delivery drop-off as a mutable, serializable record and turns it into Google Maps
 * markers. The drop-off date is parsed from a timestamp string, and the signature is kept as JSON
 * text. getMapMarker, its int overload and getMapMarkerWithAlpha build markers from drawable
 * resources. getMapMarkerForDriverMap inflates a layout, fills in the elapsed minutes and an order
 * number, and renders it to a bitmap through colorForTimeSpent and createDrawableFromView.
 * shouldBePainted and statusFormatted both read the integer status code, and deepClone copies the
 * whole record through Java serialization.
 */
package com.miradex.shargo.custom_classes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.miradex.shargo.R;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.managers.DataManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Drop-off point of a delivery, with its receptor, status and signature.
 */
public class SGDestination implements Cloneable, Serializable {

    private String clientId;
    private String destinationId;
    private Date dropoffDate;
    private SGLocation dropoffLocation;
    private Boolean needsDNI;
    /**
     * Starts at one package for objects made by the no-argument constructor; the full constructor
     * overwrites it with its argument, even a null one.
     */
    private Integer numPackages = 1;
    private String qrCode;
    private String receptorName;
    private String receptorPhone;
    /**
     * JSON array text, not a JSONArray: setSignature stores its toString() and getSignature parses
     * it again on every call.
     */
    private String signature;
    private String signerName;
    /**
     * Status code that most methods unbox, so it must be set before they run; statusFormatted
     * names 0, 1 and 2, and the marker methods also test 3.
     */
    private Integer status;

    public SGDestination() { }

    /**
     * Picks the label colour from whole minutes spent: below 30 is green, 30 to 44 orange, 45 and
     * up red, so 29 gives green and 45 red; a negative count, as from a creation time in the
     * future, also gives green.
     */
    private int colorForTimeSpent(Context context, int minsSpent) {
        if (minsSpent < 30) {
            return ContextCompat.getColor(context,  R.color.shargo_green_color);
        }
        else if (minsSpent < 45) {
            return ContextCompat.getColor(context,  R.color.shargo_orange_color);
        }
        else {
            return ContextCompat.getColor(context,  R.color.shargo_hard_red_color);
        }
    }

    //Helper method to paint the custom view
    private static Bitmap createDrawableFromView(Context context, View view) {
        // The context is cast to Activity to read the display metrics, so a context that is not an
        // Activity throws ClassCastException.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The view was inflated with no parent, so it gets wrap-content layout params here before
        // it is measured and laid out.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap takes the view's measured size, so the marker icon is as large as the
        // inflated layout measured itself.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Copies the whole object graph by writing it to an in-memory object stream and reading it
     * back, so the clone's SGLocation and Date are separate objects from this one's; any stream or
     * class-lookup failure makes it return null instead of throwing.
     */
    public SGDestination deepClone() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (SGDestination) ois.readObject();
        }
        catch(IOException | ClassNotFoundException e) { return null; }
    }

    public String getClientId() {
        return clientId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public Date getDropoffDate() {
        return dropoffDate;
    }

    public SGLocation getDropoffLocation() {
        return dropoffLocation;
    }

    public MarkerOptions getMapMarker() {
        MarkerOptions marker = new MarkerOptions();
        // Anchor (0.5, 1) puts the bottom centre of the icon on the position, so the pin's tip
        // marks the drop-off point.
        marker.anchor(0.5f, 1);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_delivery_icon_dark);
        // Statuses 2 and 3 switch to the red icon; every other code keeps the dark one.
        if (status == 3 || status == 2) {
            bitmap =  BitmapDescriptorFactory.fromResource(R.drawable.map_delivery_icon_red);
        }
        marker.icon(bitmap);
        // Needs a drop-off location with both coordinates set, since they are unboxed into the
        // LatLng.
        marker.position(new LatLng(this.getDropoffLocation().getLat(), this.getDropoffLocation().getLon()));
        return marker;
    }

    public MarkerOptions getMapMarkerForDriverMap(Context context, Date createdAt, String type, int deliveryNumber) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View marker = inflater.inflate(R.layout.driver_map_marker_timing_view, null);
        ImageView driverMarkerImage = (ImageView) marker.findViewById(R.id.driver_map_marker_image);
        SGTextViewBold minSpentLabel = (SGTextViewBold) marker.findViewById(R.id.spent_minutes_label);
        FrameLayout orderContainer = (FrameLayout) marker.findViewById(R.id.order_container);

        // The type must be non-null; for the default type the order badge is removed from the
        // layout, otherwise it shows the delivery number.
        if (type.equals(SGDelivery.TYPE_DEFAULT)) {
            orderContainer.setVisibility(View.GONE);
        }
        else {
            SGTextViewBold orderNumber = (SGTextViewBold) marker.findViewById(R.id.order_number);
            orderNumber.setText(String.valueOf(deliveryNumber));

        }

        Date now = new java.util.Date();
        // Milliseconds since createdAt become seconds, then whole minutes by integer division:
        // 125000 ms gives 125 s and then 2, shown as "2 min.".
        int timeSpentInt = (int)((now.getTime() - createdAt.getTime())/1000)/60;
        String diff = String.format("%d min.", timeSpentInt);
        minSpentLabel.setText(diff);
        minSpentLabel.setTextColor(colorForTimeSpent(context, timeSpentInt));

        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5f, 1);
        driverMarkerImage.setImageResource(R.drawable.map_delivery_icon_dark);
        // Only status 3 switches this layout's image to red, and the image is set before the view
        // is rendered below so the snapshot includes it.
        if (this.status == 3) {
            driverMarkerImage.setImageResource(R.drawable.map_delivery_icon_red);
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context, marker));
        options.icon(bitmap);
        options.position(new LatLng(this.getDropoffLocation().getLat(), this.getDropoffLocation().getLon()));
        options.title("destination");
        return options;
    }

    public MarkerOptions getMapMarkerWithAlpha() {
        MarkerOptions mapMarker = this.getMapMarker();
        // Same marker as getMapMarker, drawn at 20% opacity.
        mapMarker.alpha(0.2f);
        return mapMarker;
    }

    public LatLng getMapPosition() {
        LatLng coordinate = new LatLng(this.getDropoffLocation().getLat(), this.getDropoffLocation().getLon());
        return coordinate;
    }

    public Integer getNumPackages() { return numPackages; }

    public String getQrCode() { return qrCode; }

    public String getReceptorName() {
        return receptorName;
    }

    public String getReceptorPhone() {
        return receptorPhone;
    }

    /**
     * Returns a fresh array on every call, so edits to it are not stored; a null or unparseable
     * signature yields an empty array, with a parse error only printed.
     */
    public JSONArray getSignature() {
        JSONArray response = new JSONArray();
        try {
            if (this.signature != null) {
                response = new JSONArray(this.signature);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    public String getSignerName() {
        return signerName;
    }

    public Integer getStatus() {
        return status;
    }

    public boolean isNeedsDNI() {
        // An unset flag reads as false.
        if (needsDNI != null) {
            return needsDNI.booleanValue();
        }

        return false;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    /**
     * A null string leaves the current date unchanged, and so does a string that fails to parse,
     * since the exception is only printed.
     */
    public void setDropoffDate(String dropoffDate){
        if (dropoffDate != null) {
            // Needs seconds with three fractional digits followed by a zone; a string without the
            // fractional part fails to parse.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

            String event_date = dropoffDate;
            event_date = event_date.replace("Z", "GMT+00:00"); // the Z pattern does not parse a literal "Z" suffix

            try {
                this.dropoffDate = formatter.parse(event_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDropoffLocation(SGLocation dropoffLocation) {
        this.dropoffLocation = dropoffLocation;
    }

    public void setNeedsDNI(boolean needsDNI) {
      this.needsDNI = needsDNI;
    }

    public void setNumPackages(Integer numPackages) {
        this.numPackages = numPackages;
    }

    public void setQrCode(String qrCode) { this.qrCode = qrCode; }

    public void setReceptorName(String receptorName) {
        this.receptorName = receptorName;
    }

    public void setReceptorPhone(String receptorPhone) {
        this.receptorPhone = receptorPhone;
    }

    /**
     * Needs a non-null array, which is stored as its JSON text.
     */
    public void setSignature(JSONArray signature) {
        this.signature = signature.toString();
    }

    public void setSignerName(String signerName) {
        this.signerName =  signerName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Decides whether this destination is drawn on a map; for example, status 1 is drawn on the
     * expired-deliveries map but hidden on the other maps, while status 0 is the reverse.
     */
    public boolean shouldBePainted(boolean pastDelivery, boolean isDriverExpiredDeliveriesMap)
    {
        // Outside the expired deliveries map, status 3 with a drop-off date is painted for a logged-in driver,
        // and status 0 is always painted
        if (!isDriverExpiredDeliveriesMap && this.getStatus() == 3 &&
                this.dropoffDate != null && DataManager.getInstance().isDriverLoggedIn()) {
            return true;
        }
        else if (!isDriverExpiredDeliveriesMap && this.getStatus() == 0) {
            return true;
        }
        else if (isDriverExpiredDeliveriesMap)
        {
            // On the expired-deliveries map only statuses 1 and 2 are drawn.
            return this.getStatus() == 1 || this.getStatus() == 2;
        }
        else {
            // Any remaining status outside 1 and 2, including 3 with no drop-off date, is drawn on
            // the other maps.
            return this.getStatus() != 1 && this.getStatus() != 2;
        }
    }

    /**
     * Maps status 0, 1 and 2 to localized text from the application context; any other code, such
     * as 3, gives an empty string.
     */
    public String statusFormatted(){
        switch (this.status){
            case 0:
                return SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_in_route);
            case 1:
                return SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_delivered);
            case 2:
                return SGAppDelegate.getAppContext().getResources().getString(R.string.delivery_status_returned);
        }
        return "";
    }


    /**
     * Leaves clientId, qrCode, signature and needsDNI unset, so isNeedsDNI reads false and
     * getSignature returns an empty array until they are filled.
     */
    public SGDestination(SGLocation dropoffLocation,
                         String receptorPhone,
                         String receptorName,
                         Integer numPackages,
                         Integer status,
                         String destinationId,
                          String signerName) {
        this.dropoffLocation = dropoffLocation;
        this.receptorPhone = receptorPhone;
        this.receptorName = receptorName;
        this.numPackages = numPackages;
        this.status = status;
        this.destinationId = destinationId;
        this.signerName = signerName;
        this.dropoffDate = null;
    }

    /**
     * Same marker as the no-argument getMapMarker, but coloured from the given status instead of
     * this object's field, so it works even while the status field is null.
     */
    public MarkerOptions getMapMarker(int deliveryStatus)
    {
        MarkerOptions marker = new MarkerOptions();
        marker.anchor(0.5f, 1);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_delivery_icon_dark);
        if (deliveryStatus == 3 || deliveryStatus == 2) {
            bitmap =  BitmapDescriptorFactory.fromResource(R.drawable.map_delivery_icon_red);
        }
        marker.icon(bitmap);
        marker.position(new LatLng(this.getDropoffLocation().getLat(), this.getDropoffLocation().getLon()));
        return marker;
    }
}
