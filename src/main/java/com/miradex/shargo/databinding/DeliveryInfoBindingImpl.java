/*
 * Binds the delivery address block's five included rows as children of one container and tracks
 * when any of them must rebind. onFieldChange turns a row change into that row's bit in
 * mDirtyFlags. hasPendingBindings checks those bits, then each child. invalidateAll resets the
 * bits and invalidates every child, and executeBindings clears the bits and runs each child's
 * bindings. Nothing is bound directly on this layout's own views.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

public class DeliveryInfoBindingImpl extends DeliveryInfoBinding  {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root layout, and the includes fill slots 1 to 5. The packages layout is used
    // twice, at slots 4 and 5.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, 
        new String[] {"row_driver_delivery_info_direction", "row_driver_delivery_info_address", "row_driver_delivery_info_contact", "row_driver_delivery_info_num_packages", "row_driver_delivery_info_num_packages"},
        new int[] {1, 2, 3, 4, 5},
        new int[] {R.layout.row_driver_delivery_info_direction, R.layout.row_driver_delivery_info_address, R.layout.row_driver_delivery_info_contact, R.layout.row_driver_delivery_info_num_packages, R.layout.row_driver_delivery_info_num_packages});
    sViewsWithIds = null;
  }
  /**
   * All bits are set at first; the constructor's invalidateAll overwrites this with 32.
   */
  private long mDirtyFlags = -1;

  private final LinearLayout mboundView0;

  public DeliveryInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root,6, sIncludes, sViewsWithIds));
  }

  /**
   * Local field 1, one of the two packages rows, lands here. Field id 0 sets bit 0x2, and other
   * ids return false.
   */
  private boolean onChangePackagesRowSecond(DeliveryPackagesRowBinding PackagesRowSecond, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner to all five included rows so their LiveData observations share this
    // binding's lifecycle.
    this.addressHeader.setLifecycleOwner(lifecycleOwner);
    this.address.setLifecycleOwner(lifecycleOwner);
    this.contact.setLifecycleOwner(lifecycleOwner);
    this.numOfPackages.setLifecycleOwner(lifecycleOwner);
    this.clientId.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean hasPendingBindings() {
    // Own bits are checked under the lock first, then each child until one reports pending work.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (addressHeader.hasPendingBindings()) {
      return true;
    }
    if (address.hasPendingBindings()) {
      return true;
    }
    if (contact.hasPendingBindings()) {
      return true;
    }
    if (numOfPackages.hasPendingBindings()) {
      return true;
    }
    if (clientId.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 32 is bit 0x20, separate from the per-row bits 0x1 to 0x10.
      mDirtyFlags = 32;
    }
    addressHeader.invalidateAll();
    address.invalidateAll();
    contact.invalidateAll();
    numOfPackages.invalidateAll();
    clientId.invalidateAll();
    // The children are invalidated first, so the pass that requestRebind schedules sees them all
    // dirty.
    requestRebind();
  }

  private DeliveryInfoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order is 1 direction, 2 address, 3 contact, 4 numOfPackages, 5 clientId. There
    // are five observable slots, one per row.
    super(bindingComponent, root, 5
        , (com.miradex.shargo.databinding.MapPoolItemBinding) bindings[2]
        , (com.miradex.shargo.databinding.TitleTextBindingBase) bindings[1]
        , (com.miradex.shargo.databinding.DeliveryPackagesRowBinding) bindings[5]
        , (com.miradex.shargo.databinding.ButtonTextBindingBase) bindings[3]
        , (com.miradex.shargo.databinding.DeliveryPackagesRowBinding) bindings[4]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's tag, then setRootTag stores this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Schedules a first pass covering every row.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variables exist for this layout; any id is reported as handled without storing the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids 0 and 1 are the two packages rows, 2 the address, 3 the contact and 4 the
    // direction row, setting bits 0x1, 0x2, 0x4, 0x8 and 0x10 in that order. Example: a direction
    // row change with field id 0 arrives as local id 4, and mDirtyFlags becomes 16.
    switch (localFieldId) {
      case 0 :
        return onChangePackagesRow((com.miradex.shargo.databinding.DeliveryPackagesRowBinding) object, fieldId);
      case 1 :
        return onChangePackagesRowSecond((com.miradex.shargo.databinding.DeliveryPackagesRowBinding) object, fieldId);
      case 2 :
        return onChangeAddressRow((com.miradex.shargo.databinding.MapPoolItemBinding) object, fieldId);
      case 3 :
        return onChangeContactRow((com.miradex.shargo.databinding.ButtonTextBindingBase) object, fieldId);
      case 4 :
        return onChangeDirectionRow((com.miradex.shargo.databinding.TitleTextBindingBase) object, fieldId);
    }
    return false;
  }
  private boolean onChangePackagesRow(DeliveryPackagesRowBinding PackagesRow, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeAddressRow(MapPoolItemBinding AddressRow, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeContactRow(ButtonTextBindingBase ContactRow, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeDirectionRow(TitleTextBindingBase DirectionRow, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x10L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Bits are cleared before the children bind, so a change raised during their pass is
      // recorded for the next one.
      mDirtyFlags = 0;
    }
    // Same child order as hasPendingBindings and invalidateAll.
    executeBindingsOn(addressHeader);
    executeBindingsOn(address);
    executeBindingsOn(contact);
    executeBindingsOn(numOfPackages);
    executeBindingsOn(clientId);
  }
}
