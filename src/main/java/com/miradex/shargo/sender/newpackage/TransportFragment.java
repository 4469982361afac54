/*
 * Shows the delivery price for one vehicle type, an optional promotion and a transport selector,
 * all fed from data held by the host SGNewPackageA. Once the view exists, onViewCreated calls
 * refreshPrices. refreshPrices reads the host's price map, picks a default vehicle, shows its
 * price and fills the promotion and transport views. showPrice sets both the displayed figure and
 * the host's fareTotal, and is public, taking any vehicle index. The pay button only reports
 * payment_clicked to the host.
 */
package com.miradex.shargo.sender.newpackage;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGBasicCell;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGChangeTransport;
import com.miradex.shargo.custom_classes.SGTextViewBold;

import java.util.HashMap;

public class TransportFragment extends Fragment {

    /**
     * Host cast from the attached context; cleared in onDetach, so the pay click checks it for
     * null.
     */
    private SendPackageFragment.OnActionListener listener;

    private SGButton payButton;
    private SGTextViewBold priceText;
    private SGChangeTransport transportView;
    private LinearLayout promotionsView;
    private SGBasicCell promotionCell;
    private RelativeLayout priceShadow;
    /**
     * Vehicle key to price, copied from the host on each refresh and read by showPrice.
     */
    private HashMap<String, Double> priceMap;

    public interface FragmentHost {
    }

    /**
     * Maps selector indices 0 to 3 to price-map keys. Any other index gives null, which finds no
     * price.
     */
    private String vehicleKey(Integer type){
        switch (type.intValue()){
            case 0:
                return "bike";
            case 1:
                return "moto";
            case 2:
                return "car";
            case 3:
                return "van";
            default:
                break;
        }
        return null;
    }

    public void refreshPrices(){

        // The shadow stays hidden when the host has no prices.
        priceShadow.setVisibility(View.GONE);

        SGNewPackageA delegate = ((SGNewPackageA) getActivity());

        priceMap = delegate.senderPrices;
        if (priceMap != null) {

            // Moto is the default when it has a price; otherwise the first of bike, car and van
            // found wins. With none of the four keys the value stays 1, and showPrice shows the
            // placeholder.
            Integer selectedType = 1;
            if (!priceMap.keySet().contains("moto")){
                if (priceMap.keySet().contains("bike")) {
                    selectedType = 0;
                }else if (priceMap.keySet().contains("car")){
                    selectedType = 2;
                }else if (priceMap.keySet().contains("van")){
                    selectedType = 3;
                }
            }

            this.showPrice(selectedType);

            // A promotion replaces the price shadow; without one the shadow shows and the
            // promotion list is hidden.
            if (delegate.promotion != null){
                promotionsView.setVisibility(View.VISIBLE);
                promotionCell.setPromotion(delegate.promotion);
                priceShadow.setVisibility(View.GONE);
            }else{
                promotionsView.setVisibility(View.GONE);
                priceShadow.setVisibility(View.VISIBLE);
            }

            // The selector gets the same price map plus the host's transport types.
            transportView.customize(false, false, false, priceMap, delegate.transportTypes);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentHost. The cast also needs it to implement
        // SendPackageFragment.OnActionListener, or a ClassCastException follows.
        if (context instanceof FragmentHost) {
            this.listener = (SendPackageFragment.OnActionListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sgnew_package_transport, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.send_package_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationIcon(R.drawable.back_arrow_icon);

        this.payButton = (SGButton) view.findViewById(R.id.send_package_go_to_pay_button);
        this.payButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (listener != null)
                    listener.onActionRequested(Uri.parse("payment_clicked"));
            }
        });

        this.priceText = view.findViewById(R.id.send_package_price_text);

        this.promotionCell = (SGBasicCell) view.findViewById(R.id.send_package_promotion_view);

        SGNewPackageA delegate = ((SGNewPackageA) getActivity());
        // The promotion cell's layout params are stored on the host.
        delegate.layoutParams = promotionCell.getLayoutParams();
        this.priceShadow = view.findViewById(R.id.send_package_price_shadow);

        this.transportView = (SGChangeTransport) view.findViewById(R.id.change_transport_view);
        // Transport changes go to the activity, not to this fragment.
        this.transportView.setTransportChangedListener(getActivity());
        this.promotionsView = (LinearLayout) view.findViewById(R.id.send_package_promotions_view);
        // Stays hidden until refreshPrices finds a promotion.
        this.promotionsView.setVisibility(View.GONE);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound every view that refreshPrices touches.
        this.refreshPrices();
    }

    public void showPrice(Integer type) {
        if (priceMap != null && priceMap.get(vehicleKey(type)) != null){
            // The displayed figure is the map price divided by 1.21, while fareTotal keeps the
            // full price. Example: 12.10 shows 10.00 and stores 12.10. The format uses the default
            // locale's decimal mark.
            double price = priceMap.get(vehicleKey(type)) / 1.21;
            this.priceText.setText(String.format("%.2f", price));

            SGNewPackageA d = ((SGNewPackageA) getActivity());
            d.fareTotal = priceMap.get(vehicleKey(type));
        }else{
            // With no map, or no price for this type, a placeholder is shown and fareTotal is left
            // unchanged.
            this.priceText.setText("-,--");
        }
    }
}
