/*
 * Binds the transport component, looking up its icon and text by id. With no variables or observed
 * fields, a binding pass only clears mDirtyFlags. The constructor fills the base fields from the
 * mapped views, stores this binding as the root tag and schedules a first pass.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

public class TransportBindingImpl extends TransportBinding  {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 0 is the root, 1 transport_icon and 2 transport_text, hence the three slots given to
    // mapBindings.
    sViewsWithIds.put(R.id.transport_icon, 1);
    sViewsWithIds.put(R.id.transport_text, 2);
  }

  /**
   * Every bit is set at first; the constructor's invalidateAll replaces this with 1.
   */
  private long mDirtyFlags = -1;

  private final ConstraintLayout mboundView0;

  public TransportBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root,3, sIncludes, sViewsWithIds));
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
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  private TransportBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (com.miradex.shargo.custom_classes.SGTextView) bindings[2]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any variable id is accepted and the value is ignored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, every change is declined.
    switch (localFieldId) {
      default:
        return false;
    }
  }

}
