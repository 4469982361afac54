/*
 * Holds the delivery list screen's button and recycler views plus the DeliveryListViewModel they
 * are bound to. A subclass passes the views in through the constructor and implements
 * setViewModel, while getViewModel returns whatever was last stored, or null.
 */
package com.miradex.shargo.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.features.deliverylist.DeliveryListViewModel;

public abstract class DeliveryListBinding extends ViewDataBinding {
  
        // bindings
    @NonNull
    public final ImageButton button;
    @NonNull
    public final RecyclerView recycler;

    protected DeliveryListViewModel viewModel;

    /**
     * deliveryListTitle is accepted but not kept as a field.
     */
    protected DeliveryListBinding(Object bindingComponent, View root, int localFieldCount
        , SGTextView deliveryListTitle
        , ImageButton button
        , RecyclerView recycler
        ) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.recycler = recycler;
    }

    public abstract void setViewModel(@Nullable DeliveryListViewModel viewModel);

    @Nullable
    public DeliveryListViewModel getViewModel() {
        return viewModel;
    }
 

}
