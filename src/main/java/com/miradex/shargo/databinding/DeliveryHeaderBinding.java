/*
 * Typed handle for the delivery header layout, which is built from five included sub-layouts
 * rather than direct views. The constructor stores each included binding in a public field and
 * registers it as contained in this one. The static inflate methods turn the
 * item_info_delivery_header layout into an instance of this type.
 */
package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

public abstract class DeliveryHeaderBinding extends ViewDataBinding {
  public final MapPoolItemBinding addressHeader;

  public final ButtonTextBindingBase contactHeader;

  public final CaptionTextBindingBase identifierHeader;

  public final DriverDeliveryInfoHeaderBinding infoDeliveryHeader;

  /**
   * Built from the same section layout as infoDeliveryHeader.
   */
  public final DriverDeliveryInfoHeaderBinding infoHeader;

  /**
   * Each row argument is stored and then passed to setContainedBinding, which makes this binding
   * the container of that row. The concrete subclass decides which inflated include goes into
   * which parameter.
   */
  protected DeliveryHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MapPoolItemBinding addressRow, ButtonTextBindingBase contactRow,
      CaptionTextBindingBase identifierRow, DriverDeliveryInfoHeaderBinding sectionRow,
      DriverDeliveryInfoHeaderBinding sectionRowSecond) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressHeader = addressRow;
    this.setContainedBinding(addressRow);
    this.contactHeader = contactRow;
    this.setContainedBinding(contactRow);
    this.identifierHeader = identifierRow;
    this.setContainedBinding(identifierRow);
    this.infoDeliveryHeader = sectionRow;
    this.setContainedBinding(sectionRow);
    this.infoHeader = sectionRowSecond;
    this.setContainedBinding(sectionRowSecond);
  }

  public static DeliveryHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeliveryHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_info_delivery_header, root, attachToRoot, component);
  }
}
