/*
 * Abstract binding for the driver delivery info header that exposes its header text view as a
 * public field, set once in the constructor.
 */
package com.miradex.shargo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.custom_classes.SGTextView;

public abstract class DriverDeliveryInfoHeaderBinding extends ViewDataBinding {
  @NonNull
  public final SGTextView driverDeliveryInfoHeaderText;

  /**
   * The subclass passes in the header text view it mapped from the layout.
   */
  protected DriverDeliveryInfoHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SGTextView headerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.driverDeliveryInfoHeaderText = headerText;
  }
}
