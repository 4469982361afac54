package com.miradex.shargo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.features.partialpickup.PickupSelectorViewModel;

/**
 * Binding for the pickup selector layout. It exposes the confirm button and the recycler, and
 * leaves the PickupSelectorViewModel setter to the concrete subclass.
 */
public abstract class PickupSelectorBinding extends ViewDataBinding {
  public final SGButton confirmButton;

  public final RecyclerView pickupSelectorRecycler;

  protected PickupSelectorViewModel mPartialPickup;

  protected PickupSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SGButton confirmButton, RecyclerView recycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.pickupSelectorRecycler = recycler;
  }

  public abstract void setPartialPickup(PickupSelectorViewModel partialPickup);

  public PickupSelectorViewModel getPartialPickup() {
    return mPartialPickup;
  }
}
