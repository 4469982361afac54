package com.miradex.shargo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.features.partialpickup.PickupViewModel;

/**
 * Binding for the pickup selector layout. It exposes the confirm button and the recycler, and
 * leaves the PickupViewModel setter to the concrete subclass.
 */
public abstract class PickupSelectorBinding extends ViewDataBinding {
  public final SGButton confirmButton;

  public final RecyclerView recycler;

  protected PickupViewModel mPartialPickup;

  protected PickupSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SGButton confirmButton, RecyclerView recycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.recycler = recycler;
  }

  public abstract void setPartialPickup(PickupViewModel partialPickup);
}
