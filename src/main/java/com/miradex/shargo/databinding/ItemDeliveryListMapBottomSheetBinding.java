/*
 * Abstract binding for an address row in the delivery map bottom sheet that exposes the address
 * text, an address icon and an optional icon, along with the MapDeliveryItem it shows. A subclass
 * provides setModel. The inflate methods build the view from
 * R.layout.item_delivery_list_map_bottom_sheet through the data binding library.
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
import com.miradex.shargo.features.deliverylist.map.MapDeliveryItem;

public abstract class ItemDeliveryListMapBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addressIcon;

  @NonNull
  public final ImageView optionalIcon;

  @NonNull
  public final SGTextView addressDestination;

  /**
   * Assigned by the subclass in setModel; null until then.
   */
  protected MapDeliveryItem mViewModel;

  protected ItemDeliveryListMapBottomSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SGTextView titleText, ImageView optionalIcon, ImageView addressIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressIcon = addressIcon;
    this.optionalIcon = optionalIcon;
    // The titleText argument is stored as addressDestination.
    this.addressDestination = titleText;
  }

  public abstract void setModel(@Nullable MapDeliveryItem model);

  @Nullable
  public MapDeliveryItem getModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemDeliveryListMapBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes on the app's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDeliveryListMapBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemDeliveryListMapBottomSheetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_delivery_list_map_bottom_sheet, root, attachToRoot, component);
  }
}
