/*
 * Binds a layout with a LinearLayout root, a pickup icon and an address text, handing the icon and
 * text to MapPoolItemBinding. It declares no variables and observes nothing, so its binding state
 * only records whether a rebind is pending. mapBindings fills a three-slot array from the root and
 * the ids in sViewsWithIds, and the private constructor casts each slot to its view type.
 * invalidateAll then sets the one dirty flag, which executeBindings later clears.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;

public class DriverDeliveryAddressBinding extends MapPoolItemBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root; these ids map to slots 1 and 2, the indexes the private constructor
        // casts, so renumbering one here means changing its cast there too.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.driver_delivery_pickup_icon, 1);
        sViewsWithIds.put(R.id.driver_delivery_info_address_text, 2);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * A nonzero value means a rebind is pending; -1L marks everything dirty until invalidateAll
     * narrows it to 0x1.
     */
    private long driverDeliveryAddressBindingDirtyFlags = -1L;

    public DriverDeliveryAddressBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3,
                DriverDeliveryAddressBinding.sIncludes,
                DriverDeliveryAddressBinding.sViewsWithIds)
        );
    }

    private DriverDeliveryAddressBinding(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root ,
                                          @NonNull Object[] bindings
    ) {
        // Passes 0 observed fields, so no observable is ever registered and onFieldChange has
        // nothing to react to.
        super(bindingComponent, root, 0, (SGTextView) bindings[2], (ImageView) bindings[1]);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            driverDeliveryAddressBindingDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (driverDeliveryAddressBindingDirtyFlags != 0) {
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
            driverDeliveryAddressBindingDirtyFlags = 0;
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
