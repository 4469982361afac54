/*
 * Holds the views of the delivery detail screen that the rest of the app reaches, plus the
 * DeliveryListViewModel they are bound to. A subclass passes every view reference through the
 * constructor, which copies the selected ones into public final fields once. The subclass also
 * implements setViewModel, which stores the model and schedules a rebind. The other constructor
 * arguments are taken only so the subclass can hand over the whole view set in one call.
 */
package com.miradex.shargo.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.custom_classes.SGTextViewBold;
import com.miradex.shargo.features.deliverylist.DeliveryListViewModel;

/**
 * Base binding for the delivery detail screen. Nine of the thirteen views passed in are kept as
 * fields. numpackagesIcon is exposed as icon.
 */
public abstract class DeliveryDetailBinding extends ViewDataBinding {
  
        // bindings
    @NonNull
    public final SGTextView title;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final RecyclerView listMapRecycler;
    @NonNull
    public final MapView mapView;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final SGTextView amount;
    @NonNull
    public final SGTextView label;
    @NonNull
    public final LinearLayout sliderFragmentContainer;
    @NonNull
    public final SGTextViewBold titleBold;

    /**
     * In the shown code only setViewModel writes this field. It stays null until that call, and
     * each binding pass reads whatever it holds at that moment.
     */
    protected DeliveryListViewModel viewModel;

    protected DeliveryDetailBinding(Object bindingComponent, View root, int localFieldCount
        , SGTextView title
        , LinearLayout detailDeliveryNumpackagesContainer
        , ImageButton backButton
        , ConstraintLayout listContainer
        , RecyclerView recycler
        , MapView mapView
        , ImageView numpackagesIcon
        , SGTextView amount
        , SGTextView label
        , LinearLayout sliderFragmentContainer
        , SGTextView spentLabel
        , SGTextViewBold titleBold
        , RelativeLayout timeSpentDetailVew
        ) {
        // localFieldCount tells the base class how many observed-data slots to reserve; the
        // subclass uses ids from 0 up to one less than this count.
        super(bindingComponent, root, localFieldCount);
        this.title = title;
        this.backButton = backButton;
        this.listMapRecycler = recycler;
        this.mapView = mapView;
        this.icon = numpackagesIcon;
        this.amount = amount;
        this.label = label;
        this.sliderFragmentContainer = sliderFragmentContainer;
        this.titleBold = titleBold;
    }
        public abstract void setViewModel(@Nullable DeliveryListViewModel viewModel);

}
