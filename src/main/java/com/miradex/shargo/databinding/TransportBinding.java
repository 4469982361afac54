/*
 * Typed handle for the transport component layout, holding an icon and a text view that subclasses
 * pass in through the constructor. The inflate methods build an instance from component_transport;
 * the shorter overload uses the default component from DataBindingUtil.
 */
package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;

public abstract class TransportBinding extends ViewDataBinding {
  public final AppCompatImageView transportIcon;

  public final SGTextView transportText;

  /**
   * Both views are stored directly in the public fields.
   */
  protected TransportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView transportIcon, SGTextView transportText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.transportIcon = transportIcon;
    this.transportText = transportText;
  }

  public static TransportBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TransportBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.component_transport, root, attachToRoot, component);
  }
}
