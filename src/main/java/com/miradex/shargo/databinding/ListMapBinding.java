/*
 * Binds a list screen whose ConstraintLayout root holds one RecyclerView, passed to
 * RecyclerBindingBase. The public constructor lets mapBindings fill a two-slot array using the
 * single id in sViewsWithIds; the private one casts the slots, clears the root's plain tag,
 * attaches itself to the root and calls invalidateAll. Nothing is observed or bound, so the dirty
 * flag only records that a rebind is pending until executeBindings clears it.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

public class ListMapBinding extends RecyclerBindingBase {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 here must match the bindings[1] cast to RecyclerView in the private constructor;
        // slot 0 is the root.
        sViewsWithIds.put(R.id.list_map_recycler, 1);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    private long listMapBindingDirtyFlags = -1L;

    public ListMapBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2,
                ListMapBinding.sIncludes,
                ListMapBinding.sViewsWithIds)
        );
    }

    private ListMapBinding(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root ,
                                @NonNull Object[] bindings
    ) {
        super(bindingComponent, root, 0, (androidx.recyclerview.widget.RecyclerView) bindings[1]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            listMapBindingDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (listMapBindingDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
        // Taking the lock means this reset cannot interleave with the write in invalidateAll or
        // the read in hasPendingBindings.
        synchronized (this) {
            listMapBindingDirtyFlags = 0;
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
