/*
 * Binds the delivery header's five included rows as children of one container and tracks when any
 * of them needs rebinding. A row change reported through onFieldChange sets that row's bit in
 * mDirtyFlags. hasPendingBindings checks those bits and then asks each child in turn.
 * invalidateAll resets the bits and invalidates every child, and executeBindings clears the bits
 * and runs each child's own bindings. No variables or expressions are bound here, so all visible
 * content comes from the children.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

public class DeliveryHeaderBindingImpl extends DeliveryHeaderBinding  {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Six binding slots: slot 0 is the root layout, and its five includes fill slots 1 to 5 in the
    // order of the name and layout arrays. The same section layout appears at both slot 1 and slot
    // 5.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, 
        new String[] {"section_driver_info_delivery", "row_driver_delivery_info_address", "row_driver_delivery_info_contact", "row_driver_delivery_info_identifier", "section_driver_info_delivery"},
        new int[] {1, 2, 3, 4, 5},
        new int[] {R.layout.section_driver_info_delivery, R.layout.row_driver_delivery_info_address, R.layout.row_driver_delivery_info_contact, R.layout.row_driver_delivery_info_identifier, R.layout.section_driver_info_delivery});
    // No view needs an id lookup, because every slot is filled either by the root or by an entry
    // in sIncludes.
    sViewsWithIds = null;
  }
  /**
   * Starts with every bit set; the constructor's invalidateAll replaces this with 32 before any
   * binding runs.
   */
  private long mDirtyFlags = -1;

  private final LinearLayout mboundView0;

  public DeliveryHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root,6, sIncludes, sViewsWithIds));
  }

  /**
   * Local field 1 reports here. Only field id 0 sets bit 0x2 and returns true; any other id
   * returns false, so no rebind is requested for it.
   */
  private boolean onChangeSectionRow(DriverDeliveryInfoHeaderBinding SectionRow, int fieldId) {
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
    // Forwards the owner to every included binding, so LiveData read inside the rows follows the
    // same lifecycle as this header.
    this.infoHeader.setLifecycleOwner(lifecycleOwner);
    this.addressHeader.setLifecycleOwner(lifecycleOwner);
    this.contactHeader.setLifecycleOwner(lifecycleOwner);
    this.identifierHeader.setLifecycleOwner(lifecycleOwner);
    this.infoDeliveryHeader.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean hasPendingBindings() {
    // The own dirty bits are checked first under the lock. The children are then asked in turn,
    // and the first one with pending work ends the search.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (infoHeader.hasPendingBindings()) {
      return true;
    }
    if (addressHeader.hasPendingBindings()) {
      return true;
    }
    if (contactHeader.hasPendingBindings()) {
      return true;
    }
    if (identifierHeader.hasPendingBindings()) {
      return true;
    }
    if (infoDeliveryHeader.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 32 is bit 0x20, kept apart from the five per-row bits 0x1 to 0x10.
      mDirtyFlags = 32;
    }
    infoHeader.invalidateAll();
    addressHeader.invalidateAll();
    contactHeader.invalidateAll();
    identifierHeader.invalidateAll();
    infoDeliveryHeader.invalidateAll();
    // Every child is invalidated before requestRebind, so the scheduled pass finds them all dirty.
    requestRebind();
  }

  private DeliveryHeaderBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 5 becomes infoDeliveryHeader and slot 1 becomes infoHeader, the reverse of their order in
    // the includes list.
    super(bindingComponent, root, 5
        , (com.miradex.shargo.databinding.MapPoolItemBinding) bindings[2]
        , (com.miradex.shargo.databinding.ButtonTextBindingBase) bindings[3]
        , (com.miradex.shargo.databinding.CaptionTextBindingBase) bindings[4]
        , (com.miradex.shargo.databinding.DriverDeliveryInfoHeaderBinding) bindings[5]
        , (com.miradex.shargo.databinding.DriverDeliveryInfoHeaderBinding) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first scheduled pass binds all five rows.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // This layout declares no variables; any id is accepted and the value is ignored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids map to rows as 0 identifier, 1 first section, 2 second section, 3 contact, 4
    // address. Example: a contact row change with field id 0 arrives as local id 3 and sets 0x8.
    // mDirtyFlags goes from 0 to 8, and hasPendingBindings then returns true.
    switch (localFieldId) {
      case 0 :
        return onChangeIdentifierRow((com.miradex.shargo.databinding.CaptionTextBindingBase) object, fieldId);
      case 1 :
        return onChangeSectionRow((com.miradex.shargo.databinding.DriverDeliveryInfoHeaderBinding) object, fieldId);
      case 2 :
        return onChangeSectionRowSecond((com.miradex.shargo.databinding.DriverDeliveryInfoHeaderBinding) object, fieldId);
      case 3 :
        return onChangeContactRow((com.miradex.shargo.databinding.ButtonTextBindingBase) object, fieldId);
      case 4 :
        return onChangeAddressRow((com.miradex.shargo.databinding.MapPoolItemBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeIdentifierRow(CaptionTextBindingBase IdentifierRow, int fieldId) {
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
  private boolean onChangeSectionRowSecond(DriverDeliveryInfoHeaderBinding SectionRowSecond, int fieldId) {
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
  private boolean onChangeAddressRow(MapPoolItemBinding AddressRow, int fieldId) {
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
      // The bits are cleared before the children run, so a change reported while they bind sets a
      // bit again and is kept for the next pass.
      mDirtyFlags = 0;
    }
    // Children are driven in the same order that hasPendingBindings and invalidateAll use.
    executeBindingsOn(infoHeader);
    executeBindingsOn(addressHeader);
    executeBindingsOn(contactHeader);
    executeBindingsOn(identifierHeader);
    executeBindingsOn(infoDeliveryHeader);
  }
}
