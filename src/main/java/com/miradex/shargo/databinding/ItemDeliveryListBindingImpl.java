/*
 * Fills a delivery list row from a DeliveryListItem. setModel stores the model, sets dirty bit 0x1
 * and asks for a rebind, while invalidateAll sets bit 0x2. executeBindings copies and clears those
 * bits, reads the client name, destination label, status and stop number from the model, and
 * writes them to the title, subtitle, count and detail views. The count and detail views are
 * written through DeliveryStatusBinderKt. Until a model is set, the row is bound with a null
 * model.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.features.deliverylist.DeliveryStatusBinderKt;
import com.miradex.shargo.features.deliverylist.list.DeliveryListItem;

public class ItemDeliveryListBindingImpl extends ItemDeliveryListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the transport icon and the destinations icon are found by id, in slots 5 and 6;
        // slots 1 to 4 hold the text views and slot 0 the root.
        sViewsWithIds.put(R.id.transport, 5);
        sViewsWithIds.put(R.id.num_destinations_icon, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * -1 marks everything dirty until the constructor's invalidateAll sets it to 0x2.
     */
    private long mDirtyFlags = -1;
    
    public ItemDeliveryListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemDeliveryListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SGTextView) bindings[1]
            , (ImageView) bindings[6]
            , (SGTextView) bindings[4]
            , (SGTextView) bindings[3]
            , (SGTextView) bindings[2]
            , (ImageView) bindings[5]
            );
        // The mapped views' tags are cleared once the views are held in fields.
        this.titleText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.countText.setTag(null);
        this.detailText.setTag(null);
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
    public void setModel(@Nullable DeliveryListItem ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers that property 1, the model, changed, and then schedules
        // executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 1 is the model variable; any other id is rejected with false.
        if (1 == variableId) {
            setModel((DeliveryListItem) variable);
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
            // Flags are copied and cleared under the lock, so a concurrent setModel marks the
            // next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults remain when the model is null, so a null model writes stop number 0 and
        // null strings into the views.
        int stopNumber = 0;
        java.lang.String destinationsLabel = null;
        java.lang.String clientName = null;
        DeliveryListItem viewModel = mViewModel;
        java.lang.String status = null;

        // Mask 0x3 covers both a new model and a full invalidate. Example: after setModel alone
        // the flags are 0x1, and 0x1 & 0x3 is 1, so the values are read and written.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.numOfDestinations
                    destinationsLabel = viewModel.getNumOfDestinations();
                    // read viewModel.clientName
                    clientName = viewModel.getClientName();
                    // read viewModel.status

                    status = viewModel.getStatus();

                    // read viewModel.stopNumber
                    stopNumber = viewModel.getStopNumber();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // bindEta receives both the boxed stop number and the status.
            DeliveryStatusBinderKt.bindEta(this.countText, Integer.valueOf(stopNumber), status);
            DeliveryStatusBinderKt.bindStatus(this.detailText, status);
            TextViewBindingAdapter.setText(this.subtitleText, destinationsLabel);
            TextViewBindingAdapter.setText(this.titleText, clientName);
        }
    }
}
