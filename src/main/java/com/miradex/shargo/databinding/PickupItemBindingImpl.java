/*
 * Binds one pickup selector row to a PickupSelectorItem. The address comes from the destination's
 * dropoff location, the check box from the item's selected state, and client id and receptor name
 * from the destination. No LiveData is observed, so values are read once per pass, and views
 * refresh only after setViewModel or invalidateAll; changes inside the item are not picked up on
 * their own. Bits are 0x1 for a new item and 0x2 for a full rebind, and the single mask 0x3 makes
 * either one redo every view.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.custom_classes.SGLocation;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.features.partialpickup.PickupViewBinder;
import com.miradex.shargo.features.partialpickup.selector.PickupSelectorItem;

public class PickupItemBindingImpl extends PickupItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No view is found by id: the root and the four bound views are all located by binding
        // tag, filling the 5 slots given to mapBindings.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public PickupItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PickupItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order follows the layout tags: 1 address, 2 receptor name, 3 client id, 4 check
        // box.
        super(bindingComponent, root, 0
            , (SGTextView) bindings[1]
            , (CheckBox) bindings[4]
            , (SGTextView) bindings[3]
            , (SGTextView) bindings[2]
            );
        this.address.setTag(null);
        this.selected.setTag(null);
        this.clientId.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.receptorName.setTag(null);
        setRootTag(root);
        // Runs a first pass with no item, leaving the texts null and the check box unchecked until
        // setViewModel is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            setViewModel((PickupSelectorItem) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(@Nullable  PickupSelectorItem  ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x1 falls inside the 0x3 mask, so a new item redraws all four views on the next
            // pass.
            mDirtyFlags |= 0x1L;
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
        // The defaults stand in for a missing link in the chain: each step reads only if the
        // object before it is non-null.
        boolean viewModelSelected = false;
        SGLocation viewModelDestinationDropoffLocation = null;
        java.lang.String viewModelAddressCompleted = null;
        SGDestination viewModelDestination = null;
        PickupSelectorItem viewModel = this.viewModel;
        java.lang.String viewModelDestinationClientId = null;
        java.lang.String viewModelDestinationReceptorName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.destination
                    viewModelDestination = viewModel.getDestination();
                    // read viewModel.selected
                    viewModelSelected = viewModel.isSelected();
                }


                // Example: a destination with no dropoff location still sets client id and
                // receptor name, but the address text becomes null.
                if (viewModelDestination != null) {
                    // read viewModel.destination.receptorName
                    viewModelDestinationReceptorName = viewModelDestination.getReceptorName();
                    // read viewModel.destination.clientId
                    viewModelDestinationClientId = viewModelDestination.getClientId();
                    // read viewModel.destination.dropoffLocation
                    viewModelDestinationDropoffLocation = viewModelDestination.getDropoffLocation();
                }


                if (viewModelDestinationDropoffLocation != null) {
                    // read viewModel.destination.dropoffLocation.addressCompleted
                    viewModelAddressCompleted = viewModelDestinationDropoffLocation.addressCompleted();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.address, viewModelAddressCompleted);
            // With no item set, the check box gets false.
            CompoundButtonBindingAdapter.setChecked(this.selected, viewModelSelected);
            // Client id text goes through PickupViewBinder rather than a plain setText, so its
            // formatting is decided there.
            PickupViewBinder.setClientIdText(this.clientId, viewModelDestinationClientId);
            TextViewBindingAdapter.setText(this.receptorName, viewModelDestinationReceptorName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
