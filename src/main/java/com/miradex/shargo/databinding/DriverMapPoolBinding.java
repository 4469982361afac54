/*
 * Holds the views of the fragment_driver_map_pool layout and the MapPoolViewModel bound to it, and
 * inflates that layout into a binding. The constructor takes fourteen views and keeps ten as
 * public fields, several under names that differ from their parameters; headerLayer, button2,
 * contentLayer and label are not kept. The three-argument inflate passes the default binding
 * component to the four-argument form. That form inflates the layout and casts the result to this
 * type.
 */
package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.custom_classes.SGTextViewBold;
import com.miradex.shargo.features.mappool.MapPoolViewModel;

public abstract class DriverMapPoolBinding extends ViewDataBinding {
  
        // bindings
    @NonNull
    public final SurfaceView cameraViewBarcode;
    @NonNull
    public final ImageButton closeQrButton;
    @NonNull
    public final ImageButton deliveryInfoButton;
    @NonNull
    public final SGTextView driverMapPoolTitle;
    @NonNull
    public final ImageButton driverNavbarBackButton;
    @NonNull
    public final ImageButton driverNavbarListButton;
    @NonNull
    public final SGButton action;
    @NonNull
    public final LinearLayout sliderFragmentContainer;
    @NonNull
    public final SGTextViewBold spentMinutesLabel;
    @NonNull
    public final RelativeLayout timeSpentDetailVew;

    /**
     * Read through getViewModel; nothing in this class writes it, so it stays null until a
     * subclass's setViewModel stores a model.
     */
    protected MapPoolViewModel mViewModel;

    protected DriverMapPoolBinding(Object bindingComponent, View root, int localFieldCount
        , SurfaceView mapSurface
        , ImageButton zoomIn
        , ImageButton zoomOut
        , SGTextView hint
        , ImageButton locate
        , ImageButton button
        , LinearLayout headerLayer
        , Button button2
        , SGButton action
        , FrameLayout contentLayer
        , LinearLayout container
        , SGTextView label
        , SGTextViewBold title
        , RelativeLayout layout
        ) {
        super(bindingComponent, root, localFieldCount);
        // Parameter and field names differ: mapSurface fills cameraViewBarcode, zoomIn fills
        // closeQrButton, zoomOut fills deliveryInfoButton, locate fills driverNavbarBackButton,
        // button fills driverNavbarListButton, container fills sliderFragmentContainer, title
        // fills spentMinutesLabel and layout fills timeSpentDetailVew.
        this.cameraViewBarcode = mapSurface;
        this.closeQrButton = zoomIn;
        this.deliveryInfoButton = zoomOut;
        // The driverMapPoolTitle field holds the hint argument, not the argument named label.
        this.driverMapPoolTitle = hint;
        this.driverNavbarBackButton = locate;
        this.driverNavbarListButton = button;
        this.action = action;
        this.sliderFragmentContainer = container;
        this.spentMinutesLabel = title;
        this.timeSpentDetailVew = layout;
    }
        public abstract void setViewModel(@Nullable MapPoolViewModel viewModel);

    @Nullable
    public MapPoolViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static DriverMapPoolBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
        }
    @NonNull
    @Deprecated
    public static DriverMapPoolBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if the binding registered for this layout is a DriverMapPoolBinding;
        // attachToRoot decides whether the inflated view is added to root.
        return (DriverMapPoolBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_driver_map_pool
        , root, attachToRoot, bindingComponent);
                    }

}
