/*
 * Typed handle for the new package drop-off item layout, holding an icon and a bold title.
 * Subclasses supply both views through the constructor, and the inflate methods build an instance
 * from item_new_package_dropoff.
 */
package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextViewBold;

public abstract class NewPackageDropoffBinding extends ViewDataBinding {
  public final AppCompatImageView icon;

  public final SGTextViewBold title;

  /**
   * The text argument is stored as title.
   */
  protected NewPackageDropoffBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView icon, SGTextViewBold text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = text;
  }

  public static NewPackageDropoffBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewPackageDropoffBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_new_package_dropoff, root, attachToRoot, component);
  }
}
