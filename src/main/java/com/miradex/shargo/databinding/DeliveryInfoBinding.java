/*
 * Typed handle for the delivery address layout, made of five included rows: a direction title, the
 * address, the contact, and two package rows built from one layout. The constructor keeps each
 * included binding in a public field and registers it as contained in this one. The inflate
 * methods turn item_info_delivery_address into an instance.
 */
package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

public abstract class DeliveryInfoBinding extends ViewDataBinding {
  public final MapPoolItemBinding address;

  public final TitleTextBindingBase addressHeader;

  public final DeliveryPackagesRowBinding clientId;

  public final ButtonTextBindingBase contact;

  /**
   * Built from the same packages layout as clientId.
   */
  public final DeliveryPackagesRowBinding numOfPackages;

  /**
   * Parameter names differ from the fields: directionRow becomes addressHeader, packagesRow
   * becomes clientId, and packagesRowSecond becomes numOfPackages. Each row is also registered
   * with setContainedBinding.
   */
  protected DeliveryInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MapPoolItemBinding addressRow, TitleTextBindingBase directionRow,
      DeliveryPackagesRowBinding packagesRow, ButtonTextBindingBase contactRow,
      DeliveryPackagesRowBinding packagesRowSecond) {
    super(_bindingComponent, _root, _localFieldCount);
    this.address = addressRow;
    this.setContainedBinding(addressRow);
    this.addressHeader = directionRow;
    this.setContainedBinding(directionRow);
    this.clientId = packagesRow;
    this.setContainedBinding(packagesRow);
    this.contact = contactRow;
    this.setContainedBinding(contactRow);
    this.numOfPackages = packagesRowSecond;
    this.setContainedBinding(packagesRowSecond);
  }

  public static DeliveryInfoBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeliveryInfoBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_info_delivery_address, root, attachToRoot, component);
  }
}
