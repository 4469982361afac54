package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

/**
 * Delivery header layout built from five included rows. Each row is registered as a contained
 * binding so this parent observes it and rebinds it.
 */
public abstract class DeliveryHeaderBinding extends ViewDataBinding {
  public final MapPoolItemBinding addressRow;

  public final ButtonTextBindingBase contactRow;

  public final CaptionTextBindingBase identifierRow;

  public final DriverDeliveryInfoHeaderBinding sectionRow;

  /**
   * Built from the same section layout as sectionRow.
   */
  public final DriverDeliveryInfoHeaderBinding sectionRowSecond;

  protected DeliveryHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MapPoolItemBinding addressRow, ButtonTextBindingBase contactRow,
      CaptionTextBindingBase identifierRow, DriverDeliveryInfoHeaderBinding sectionRow,
      DriverDeliveryInfoHeaderBinding sectionRowSecond) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressRow = addressRow;
    this.setContainedBinding(addressRow);
    this.contactRow = contactRow;
    this.setContainedBinding(contactRow);
    this.identifierRow = identifierRow;
    this.setContainedBinding(identifierRow);
    this.sectionRow = sectionRow;
    this.setContainedBinding(sectionRow);
    this.sectionRowSecond = sectionRowSecond;
    this.setContainedBinding(sectionRowSecond);
  }

  /**
   * Inflates item_info_delivery_header with the default DataBindingComponent.
   */
  public static DeliveryHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeliveryHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_info_delivery_header, root, attachToRoot, component);
  }
}
