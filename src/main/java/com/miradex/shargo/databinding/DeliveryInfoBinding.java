package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

/**
 * Delivery info layout built from five included row bindings. Each row is registered as a
 * contained binding so this parent can observe it and rebind it.
 */
public abstract class DeliveryInfoBinding extends ViewDataBinding {
  public final MapPoolItemBinding addressRow;

  public final TitleTextBindingBase directionRow;

  public final DeliveryPackagesRowBinding packagesRow;

  public final ButtonTextBindingBase contactRow;

  /**
   * Built from the same packages layout as packagesRow.
   */
  public final DeliveryPackagesRowBinding packagesRowSecond;

  protected DeliveryInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MapPoolItemBinding addressRow, TitleTextBindingBase directionRow,
      DeliveryPackagesRowBinding packagesRow, ButtonTextBindingBase contactRow,
      DeliveryPackagesRowBinding packagesRowSecond) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressRow = addressRow;
    this.setContainedBinding(addressRow);
    this.directionRow = directionRow;
    this.setContainedBinding(directionRow);
    this.packagesRow = packagesRow;
    this.setContainedBinding(packagesRow);
    this.contactRow = contactRow;
    this.setContainedBinding(contactRow);
    this.packagesRowSecond = packagesRowSecond;
    this.setContainedBinding(packagesRowSecond);
  }

  /**
   * Uses the default DataBindingComponent. The overload below takes an explicit one.
   */
  public static DeliveryInfoBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeliveryInfoBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_info_delivery_address, root, attachToRoot, component);
  }
}
