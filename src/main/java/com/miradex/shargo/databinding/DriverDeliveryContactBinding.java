/*
 * Binds a contact row whose LinearLayout root holds a contact text and a phone button, handing
 * both views to ButtonTextBindingBase. With no variables or observed fields, its binding work is
 * limited to setting and clearing one dirty flag. The public constructor lets mapBindings fill a
 * three-slot array from the root; the private one casts the slots, tags the root with this binding
 * and calls invalidateAll, and executeBindings resets the flag.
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

public class DriverDeliveryContactBinding extends ButtonTextBindingBase {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The text is slot 1 and the phone button slot 2; the private constructor passes slot 2
        // first because ButtonTextBindingBase takes the button before the text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.driver_delivery_info_contact_text, 1);
        sViewsWithIds.put(R.id.driver_delivery_info_contact_phone_button, 2);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Any nonzero value makes hasPendingBindings true; invalidateAll writes 0x1 and
     * executeBindings writes 0, both under the instance lock.
     */
    private long driverDeliveryContactBindingDirtyFlags = -1L;

    public DriverDeliveryContactBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3,
                DriverDeliveryContactBinding.sIncludes,
                DriverDeliveryContactBinding.sViewsWithIds)
        );
    }

    private DriverDeliveryContactBinding(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root ,
                                          @NonNull Object[] bindings
    ) {
        super(bindingComponent, root, 0, (android.widget.ImageButton) bindings[2], (com.miradex.shargo.custom_classes.SGTextView) bindings[1]);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        // setRootTag stores this binding on the root view so the library can find the binding
        // again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            driverDeliveryContactBindingDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (driverDeliveryContactBindingDirtyFlags != 0) {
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
            driverDeliveryContactBindingDirtyFlags = 0;
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
