/*
 * Holds the four views of the item_pickup_selector layout (an address, a selection check box, a
 * client id and a receptor name) together with the PickupSelectorItem they show. A subclass fills
 * the fields through the constructor and implements setViewModel; getViewModel returns the last
 * item set, or null. The three-argument inflate uses the default binding component and hands off
 * to the four-argument form, which inflates the layout and casts the result to this type.
 */
package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.features.partialpickup.selector.PickupSelectorItem;

public abstract class PickupItemBinding extends ViewDataBinding {
  
        // bindings
    @NonNull
    public final SGTextView address;
    @NonNull
    public final CheckBox selected;
    @NonNull
    public final SGTextView clientId;
    @NonNull
    public final SGTextView receptorName;

    protected PickupSelectorItem viewModel;

    protected PickupItemBinding(Object bindingComponent, View root, int localFieldCount
        , SGTextView address
        , CheckBox selected
        , SGTextView clientId
        , SGTextView receptorName
        ) {
        super(bindingComponent, root, localFieldCount);
        this.address = address;
        this.selected = selected;
        this.clientId = clientId;
        this.receptorName = receptorName;
    }
        public abstract void setViewModel(@Nullable PickupSelectorItem viewModel);

    @Nullable
    public PickupSelectorItem getViewModel() {
        return viewModel;
    }

    @NonNull
    public static PickupItemBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
        }
    @NonNull
    @Deprecated
    public static PickupItemBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if the binding registered for item_pickup_selector extends
        // PickupItemBinding.
        return (PickupItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_pickup_selector
        , root, attachToRoot, bindingComponent);
                    }

}
