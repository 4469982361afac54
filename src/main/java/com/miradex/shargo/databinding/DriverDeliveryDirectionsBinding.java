/*
 * Binds a directions header: a RelativeLayout root holding one SGTextView, which it passes to
 * TitleTextBindingBase. mapBindings fills two slots from the root and the one id in sViewsWithIds,
 * and the private constructor casts slot 1 to the header text and slot 0 to the root layout. No
 * variables or observables exist, so invalidateAll, hasPendingBindings and executeBindings only
 * set, read and clear one dirty flag.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

public class DriverDeliveryDirectionsBinding extends TitleTextBindingBase {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.driver_delivery_info_directions_header_text, 1);
    }

    // views
    @NonNull
    private final RelativeLayout directionsHeaderLayout;

    private long driverDeliveryDirectionsBindingDirtyFlags = -1L;

    public DriverDeliveryDirectionsBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        // 2 is the slot count: slot 0 for the root and slot 1 for the header id mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2,
                DriverDeliveryDirectionsBinding.sIncludes,
                DriverDeliveryDirectionsBinding.sViewsWithIds)
        );
    }

    private DriverDeliveryDirectionsBinding(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root ,
                                             @NonNull Object[] bindings
    ) {
        super(bindingComponent, root, 0, (com.miradex.shargo.custom_classes.SGTextView) bindings[1]);
        directionsHeaderLayout = (RelativeLayout) bindings[0];
        // Clears the view's plain tag once mapBindings has read it; the binding itself is then
        // stored on the root by setRootTag under its own key.
        directionsHeaderLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            driverDeliveryDirectionsBindingDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it here, so
        // hasPendingBindings stays true until that pass clears the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (driverDeliveryDirectionsBindingDirtyFlags != 0) {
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
        synchronized (this) {
            driverDeliveryDirectionsBindingDirtyFlags = 0;
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
