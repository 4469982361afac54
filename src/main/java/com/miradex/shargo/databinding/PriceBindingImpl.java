/*
 * Binds the price component, whose four views are looked up by id. It has no variables or observed
 * fields, so binding passes only clear mDirtyFlags. The constructor maps the views into the base
 * fields, stores this binding as the root tag and schedules a first pass.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

public class PriceBindingImpl extends PriceBinding  {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots are 1 price_text, 2 currency_icon, 3 vat_price_text and 4 vat_text. With the root at
    // 0, this gives the five slots passed to mapBindings.
    sViewsWithIds.put(R.id.price_text, 1);
    sViewsWithIds.put(R.id.currency_icon, 2);
    sViewsWithIds.put(R.id.vat_price_text, 3);
    sViewsWithIds.put(R.id.vat_text, 4);
  }

  private long mDirtyFlags = -1;

  private final ConstraintLayout mboundView0;

  public PriceBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root,5, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // A single bit marks a pending invalidation, since nothing is bound per view.
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  private PriceBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the base constructor order, not slot order: the icon comes from slot 2, the
    // price from 1, the VAT price from 3 and the VAT label from 4.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (com.miradex.shargo.custom_classes.SGTextViewBold) bindings[1]
        , (com.miradex.shargo.custom_classes.SGTextViewBold) bindings[3]
        , (com.miradex.shargo.custom_classes.SGTextViewBold) bindings[4]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any variable id is accepted without storing the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist, so every change is declined.
    switch (localFieldId) {
      default:
        return false;
    }
  }

}
