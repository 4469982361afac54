/*
 * Binds the pickup selector to a PickupSelectorViewModel. setPartialPickup stores the model and
 * marks bit 0x2. executeBindings then reads the model's summary LiveData, registers it as observed
 * local field 0, and passes its current value to PickupViewBinder.setPickupButtonState for the
 * confirm button. A change to that LiveData sets bit 0x1 through onChangeText, which repeats the
 * read. The confirm button gets a PositionClickListener built with this binding as its callback,
 * and onPositionClick asks the model to submit its selection.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;
import com.miradex.shargo.listeners.PositionClickListener;
import com.miradex.shargo.features.partialpickup.PickupSelectorViewModel;

public class PickupSelectorBindingImpl extends PickupSelectorBinding implements PositionClickListener.PositionClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only the recycler is found by id, at slot 2. The confirm button fills slot 1 without an id
    // entry, and slot 0 is the root.
    sViewsWithIds.put(R.id.pickup_selector_recycler, 2);
  }

  /**
   * Bits: 0x1 means the summary LiveData changed, 0x2 the model was replaced, and 0x4 a full
   * invalidation.
   */
  private long mDirtyFlags = -1;

  private final ConstraintLayout mboundView0;

  private final View.OnClickListener mCallback1;

  public PickupSelectorBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root,3, sIncludes, sViewsWithIds));
  }


  /**
   * The model is stored before the dirty bit and requestRebind, so the scheduled pass reads the
   * new model. notifyPropertyChanged(1) reports the change under variable id 1.
   */
  @Override
  public void setPartialPickup(PickupSelectorViewModel partialPickup) {
    this.mPartialPickup = partialPickup;
    synchronized(this) {
      mDirtyFlags |= 0x2;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String androidXDatabindingViewDatabindingExpressionPartialPickupSummaryClientId = null;
    com.miradex.shargo.features.partialpickup.PickupSelectorViewModel partialPickup = mPartialPickup;
    androidx.lifecycle.LiveData<java.lang.String> partialPickupSummary = null;

    // Mask 0x7 covers all three bits, so any change refreshes the button state. Example: after
    // setPartialPickup alone, the flags are 0x2. Since 0x2 & 0x7 is 2, the summary is re-read;
    // since 0x2 & 0x4 is 0, the listener is left as it is.
    if ((dirtyFlags & 0x7L) != 0) {



      if (partialPickup != null) {
        // read partialPickup.summary
        partialPickupSummary = partialPickup.getSummary();
      }
      // Runs even when summary is null, so the registration at local field 0 follows the current
      // model's LiveData, including when there is none.
      updateLiveDataRegistration(0, partialPickupSummary);


      if (partialPickupSummary != null) {
        // read the current value of partialPickup.summary
        androidXDatabindingViewDatabindingExpressionPartialPickupSummaryClientId = partialPickupSummary.getValue();
      }
    }
    if ((dirtyFlags & 0x7L) != 0) {

      // Receives null when there is no model, no summary, or no value yet.
      com.miradex.shargo.features.partialpickup.PickupViewBinder.setPickupButtonState(this.confirmButton, androidXDatabindingViewDatabindingExpressionPartialPickupSummaryClientId);
    }
    if ((dirtyFlags & 0x4L) != 0) {

      // Set only when bit 0x4 is present, which invalidateAll sets; replacing the model does not
      // reinstall the listener.
      this.confirmButton.setOnClickListener(mCallback1);
    }
  }

  @Override
  public final void onPositionClick(int position, View view1) {
    // localize variables for thread safety
    com.miradex.shargo.features.partialpickup.PickupSelectorViewModel partialPickup = mPartialPickup;

    boolean androidXDatabindingViewDatabindingExpressionPartialPickupJavaLangObjectNull = false;
    // partialPickup != null
    androidXDatabindingViewDatabindingExpressionPartialPickupJavaLangObjectNull = (partialPickup) != (null);
    // With no model set, the click is ignored.
    if (androidXDatabindingViewDatabindingExpressionPartialPickupJavaLangObjectNull) {
      partialPickup.submitSelection();
    }
  }

  /**
   * Local field 0 is the summary LiveData registered in executeBindings. Field id 0 sets bit 0x1,
   * so the button state is recomputed on the next pass.
   */
  private boolean onChangeText(androidx.lifecycle.MutableLiveData<java.lang.String> text, int fieldId) {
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
      // 0x4 reinstalls the click listener and, because it lies inside the 0x7 mask, also refreshes
      // the button state.
      mDirtyFlags = 0x4;
    }
    requestRebind();
  }

  private PickupSelectorBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One observed local field: the summary LiveData.
    super(bindingComponent, root, 1
        , (com.miradex.shargo.custom_classes.SGButton) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Tags on the root and the confirm button are cleared before setRootTag stores this binding on
    // the root.
    this.confirmButton.setTag(null);
    setRootTag(root);
    // The listener is created before invalidateAll, so the first pass, which sees bit 0x4, has it
    // ready to install.
    this.mCallback1 = new PositionClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Variable id 1 is the only one accepted; any other id returns false and is not stored. A
    // value of another type under id 1 throws ClassCastException at the cast.
    if (1 == variableId) {
      setPartialPickup((PickupSelectorViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0 is handled; other ids return false.
    switch (localFieldId) {
      case 0 :
        return onChangeText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }

}
