/*
 * Binds a list item made of an icon and a title inside a ConstraintLayout, passing both views to
 * ListItemBinding through its constructor. It has no variables or observed fields. A binding pass
 * therefore only clears mDirtyFlags, and hasPendingBindings only reports whether invalidateAll has
 * run since the last pass.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

public class IconTitleItemBinding extends ListItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 0 is the root, 1 the icon and 2 the title, which is why mapBindings is given three
    // slots.
    sViewsWithIds.put(R.id.icon, 1);
    sViewsWithIds.put(R.id.title, 2);
  }

  /**
   * Every bit is set at first; the constructor's invalidateAll replaces it with 1.
   */
  private long mDirtyFlags = -1;

  private final ConstraintLayout rootLayout;

  public IconTitleItemBinding(DataBindingComponent bindingComponent, View root) {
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

  private IconTitleItemBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count is 0. Slot 1 is cast to AppCompatImageView and slot 2 to SGTextView, so a
    // view of another type at those ids throws ClassCastException here.
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[1]
        , (com.miradex.shargo.custom_classes.SGTextView) bindings[2]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any variable id is accepted and the value is dropped.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

}
