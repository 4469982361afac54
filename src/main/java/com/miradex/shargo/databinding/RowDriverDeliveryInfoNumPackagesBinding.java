/*
 * Maps the packages row's views: mapBindings finds the root and the two text views by id, in slots
 * 1 and 2, and both are passed to the base class. Nothing is observed or bound, so a rebind only
 * clears the dirty flag that invalidateAll sets to 0x1.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

/**
 * Binding for the packages row: a label and a value. It has no variables, so it only locates
 * views.
 */
public class RowDriverDeliveryInfoNumPackagesBinding extends DeliveryPackagesRowBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.driver_delivery_info_client_id_text, 1);
        // The slot order sets the argument order in the super call, slot 1 first and slot 2
        // second; both views must be SGTextView, or the casts throw ClassCastException.
        sViewsWithIds.put(R.id.driver_delivery_info_num_packages_text, 2);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Starts as all ones, is set to 0x1 by invalidateAll in the constructor, and is set to 0 by
     * executeBindings.
     */
    private long rowDriverDeliveryInfoNumPackagesBindingDirtyFlags = -1L;

    public RowDriverDeliveryInfoNumPackagesBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        // 3 slots: 0 root, 1 label, 2 value.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3,
                RowDriverDeliveryInfoNumPackagesBinding.sIncludes,
                RowDriverDeliveryInfoNumPackagesBinding.sViewsWithIds)
        );
    }

    private RowDriverDeliveryInfoNumPackagesBinding(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root ,
                                                     @NonNull Object[] bindings
    ) {
        super(bindingComponent, root, 0, (com.miradex.shargo.custom_classes.SGTextView) bindings[1], (com.miradex.shargo.custom_classes.SGTextView) bindings[2]);
        rootLayout = (LinearLayout) bindings[0];
        // Only the root tag is cleared here; the two text views are passed on without setTag.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            rowDriverDeliveryInfoNumPackagesBindingDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (rowDriverDeliveryInfoNumPackagesBindingDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing, so no variable affects this row.
        return true;
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId,
            @Nullable Object object,
            int fieldId
    ) {
        // With zero local fields there is nothing to mark dirty, so every change is reported as
        // not handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no views to update from data, so the pass only clears the flag.
            rowDriverDeliveryInfoNumPackagesBindingDirtyFlags = 0;
        }
    }
}
