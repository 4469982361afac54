/*
 * Binds a MapDeliveryItem to an address row in the bottom sheet. setModel and invalidateAll mark
 * dirty bits and ask for a rebind. executeBindings copies and clears those bits under the lock,
 * reads address, visible and enabled from the model, and then writes the address text, the address
 * icon drawable and the optional icon's visibility. A null model is bound as not visible and not
 * enabled, with no address.
 */
package com.miradex.shargo.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.features.deliverylist.map.MapDeliveryItem;

/**
 * Dirty bits: 0x1 means a new view model, 0x2 means a full rebind. 0x4/0x8 and 0x10/0x20 record
 * which branch enabled and visible took.
 */
public class ItemDeliveryListMapBottomSheetBindingImpl extends ItemDeliveryListMapBottomSheetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id, so mapBindings finds all three child views through their
        // binding tags, in slots 1 to 3.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * -1 keeps every bit set until the constructor's invalidateAll replaces it.
     */
    private long mDirtyFlags = -1;
    
    public ItemDeliveryListMapBottomSheetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDeliveryListMapBottomSheetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SGTextView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[1]
            );
        // Each view's mapping tag is cleared once the view is held in a field.
        this.addressDestination.setTag(null);
        this.optionalIcon.setTag(null);
        this.addressIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setModel(@Nullable MapDeliveryItem ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers that property 1, the model, changed, and then schedules a rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            setModel((MapDeliveryItem) variable);
            // Id 1 is the only variable; any other id returns false.
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are copied and cleared under the lock, so a concurrent setModel marks the
            // next pass.
            mDirtyFlags = 0;
        }
        // These defaults remain when the model is null: not visible, not enabled and no address.
        boolean viewModelIsVisible = false;
        java.lang.String viewModelAddress = null;
        MapDeliveryItem viewModel = mViewModel;
        // Holds only View.VISIBLE or View.GONE, never View.INVISIBLE.
        int viewModelIsEnabledViewVISIBLEViewGONE = 0;
        boolean viewModelIsEnabled = false;
        Drawable addressIconAndroidDrawableRowAddressDestinationOrangeAddressIconAndroidDrawableRowAddressOriginOrange = null;

        // Runs for a new model or a full rebind; either bit within 0x3 is enough.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.visible
                    viewModelIsVisible = viewModel.getVisible();
                    // read viewModel.address
                    viewModelAddress = viewModel.getAddress();
                    // read viewModel.enabled
                    viewModelIsEnabled = viewModel.getEnabled();
                }


                if((dirtyFlags & 0x3L) != 0) {
                    // Example: after setModel with visible true and enabled false, the local flags
                    // are 0x1 | 0x20 | 0x4, the row gets the destination drawable and the optional
                    // icon is GONE.
                    if(viewModelIsVisible) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(viewModelIsEnabled) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
            // read viewModel.visible ? @drawable/row_address_destination_orange : @drawable/row_address_origin_orange
            addressIconAndroidDrawableRowAddressDestinationOrangeAddressIconAndroidDrawableRowAddressOriginOrange = viewModelIsVisible ? ViewDataBinding.getDrawableFromResource(addressIcon, R.drawable.row_address_destination_orange) : ViewDataBinding.getDrawableFromResource(addressIcon, R.drawable.row_address_origin_orange);
            // read viewModel.enabled ? View.VISIBLE : View.GONE
            viewModelIsEnabledViewVISIBLEViewGONE = viewModelIsEnabled ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // visible selects the destination drawable, otherwise the origin one. enabled
            // shows the optional icon, otherwise GONE, so it takes no space.
            TextViewBindingAdapter.setText(this.addressDestination, viewModelAddress);
            this.optionalIcon.setVisibility(viewModelIsEnabledViewVISIBLEViewGONE);
            // The chosen drawable is looked up through addressIcon on every pass that reaches this
            // point.
            ImageViewBindingAdapter.setImageDrawable(this.addressIcon, addressIconAndroidDrawableRowAddressDestinationOrangeAddressIconAndroidDrawableRowAddressOriginOrange);
        }
    }
}
