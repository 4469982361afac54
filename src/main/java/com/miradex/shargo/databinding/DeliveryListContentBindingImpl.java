/*
 * Binds the delivery list content layout to a DeliveryListViewModel, but the only bound behaviour
 * is the button's click, which calls showEmptyState on the current view model. No LiveData is
 * observed, so the local field count is zero and onFieldChange never asks for a rebind. Dirty bit
 * 0x1 marks a new view model and 0x2 a full rebind. executeBindings acts only on 0x2, when it
 * attaches the listener.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.features.deliverylist.DeliveryListViewModel;
import com.miradex.shargo.listeners.PositionClickListener;

public class DeliveryListContentBindingImpl extends DeliveryListBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Title and recycler are found by id at slots 2 and 3, while root (slot 0) and button
        // (slot 1) are found by their binding tags, which gives the 4 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.delivery_list_title, 2);
        sViewsWithIds.put(R.id.recycler, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    public DeliveryListContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DeliveryListContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SGTextView) bindings[2]
            , (ImageButton) bindings[1]
            , (RecyclerView) bindings[3]
            );
        this.button.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 is what makes the next executeBindings attach the click listener.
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
            setViewModel((DeliveryListViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(@Nullable  DeliveryListViewModel  ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x1 does not match the 0x2 check in executeBindings, so a new view model triggers a
            // pass that changes no view. Clicks still see the new model because onPositionClick
            // reads the field at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears under the lock, so bits set during the pass trigger a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.button.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public final void onPositionClick(int position, View view) {
        // position and view are unused; with no view model the click is ignored.
        final DeliveryListViewModel viewModel = this.viewModel;
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.showEmptyState();
        }
    }
}
