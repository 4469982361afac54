/*
 * Maps the identifier row's views: mapBindings finds the root and the view with id
 * driver_delivery_info_identifier_text, and that view is passed to the base class. With no
 * variables and zero observed fields, a rebind only clears the single dirty bit.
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
 * Binding for the identifier row. It has no variables, so it only locates views.
 */
public class RowDriverDeliveryInfoIdentifierBinding extends CaptionTextBindingBase {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the one the constructor casts to SGTextView, so the view with this id must be
        // an SGTextView, or construction throws ClassCastException.
        sViewsWithIds.put(R.id.driver_delivery_info_identifier_text, 1);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Starts as all ones, is set to 0x1 by invalidateAll in the constructor, and is set to 0 by
     * executeBindings.
     */
    private long rowDriverDeliveryInfoIdentifierBindingDirtyFlags = -1L;

    public RowDriverDeliveryInfoIdentifierBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        // 2 slots: 0 root, 1 identifier text.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2,
                RowDriverDeliveryInfoIdentifierBinding.sIncludes,
                RowDriverDeliveryInfoIdentifierBinding.sViewsWithIds)
        );
    }

    private RowDriverDeliveryInfoIdentifierBinding(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root ,
                                                    @NonNull Object[] bindings
    ) {
        // Zero local fields are passed, as nothing in this row is observed.
        super(bindingComponent, root, 0, (com.miradex.shargo.custom_classes.SGTextView) bindings[1]);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            rowDriverDeliveryInfoIdentifierBindingDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (rowDriverDeliveryInfoIdentifierBindingDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing, so setting a variable never changes what the
        // row shows.
        return true;
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId,
            @Nullable Object object,
            int fieldId
    ) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no views to update from data, so the pass only clears the flag.
            rowDriverDeliveryInfoIdentifierBindingDirtyFlags = 0;
        }
    }
}
