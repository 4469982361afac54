/*
 * Binds the environment selector dialog, whose views are found by id. The dialog has no variables
 * or observed fields, so a binding pass only clears the dirty flag. The constructor maps the
 * views, passes them into the base fields and schedules one initial pass.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

public class EnvironmentSelectorBindingImpl extends EnvironmentSelectorBinding  {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Id lookup slots are 1 sandbox_text, 2 separator and 3 production_text. With the root at slot
    // 0, this gives the four slots passed to mapBindings.
    sViewsWithIds.put(R.id.sandbox_text, 1);
    sViewsWithIds.put(R.id.separator, 2);
    sViewsWithIds.put(R.id.production_text, 3);
  }

  private long mDirtyFlags = -1;

  private final ConstraintLayout mboundView0;

  public EnvironmentSelectorBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root,4, sIncludes, sViewsWithIds));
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
      // One bit is enough, because no view here is bound on its own.
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  private EnvironmentSelectorBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count is 0. primaryText receives the production_text view from slot 3, and
    // secondaryText receives the sandbox_text view from slot 1.
    super(bindingComponent, root, 0
        , (com.miradex.shargo.custom_classes.SGTextViewBold) bindings[3]
        , (com.miradex.shargo.custom_classes.SGTextViewBold) bindings[1]
        , (android.view.View) bindings[2]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts any variable id and stores nothing.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, every change is declined and no rebind follows.
    switch (localFieldId) {
      default:
        return false;
    }
  }

}
