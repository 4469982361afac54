/*
 * Abstract binding for a delivery list row that exposes its title, subtitle, count and detail text
 * views and an icon as public final fields, along with the DeliveryListItem the row shows. A
 * subclass provides setModel. The static inflate methods build the row from
 * R.layout.item_delivery_list through the data binding library and cast the result to this type.
 */
package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.features.deliverylist.list.DeliveryListItem;

public abstract class ItemDeliveryListBinding extends ViewDataBinding {
  @NonNull
  public final SGTextView countText;

  @NonNull
  public final SGTextView detailText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final SGTextView subtitleText;

  @NonNull
  public final SGTextView titleText;

  /**
   * Set by the subclass in setModel and returned unchanged by getModel; null until a model is
   * given.
   */
  protected DeliveryListItem mViewModel;

  protected ItemDeliveryListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SGTextView titleText, ImageView destinationsIcon, SGTextView subtitleText, SGTextView countText,
      SGTextView detailText, ImageView transport) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.countText = countText;
    this.detailText = detailText;
    // iconView receives the transport argument.
    this.iconView = transport;
  }

  public abstract void setModel(@Nullable DeliveryListItem model);

  @Nullable
  public DeliveryListItem getModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemDeliveryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes on the app's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDeliveryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemDeliveryListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_delivery_list, root, attachToRoot, component);
  }
}
