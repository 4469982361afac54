/*
 * Binds the package payment screen: a ConstraintLayout root with titles, dividers, price and
 * transport components, pickup and drop-off fields, a drop-off RecyclerView, a CTA button and a
 * loader. mapBindings fills a 20-slot array, slot 0 with the root and slots 1 to 19 with the ids
 * listed in sViewsWithIds. The private constructor casts each slot and passes them to
 * PackagePaymentBindingBase in that class's parameter order. No variables or observables are
 * bound, so the only state is a dirty flag that invalidateAll sets and executeBindings clears.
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

public class PackagePaymentBinding extends PackagePaymentBindingBase {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each number is the slot in the bindings array for that id; the private constructor reads
        // the slots in another order, for example slot 18 (cta_button) first and slot 4
        // (transport_title) last, so renumbering an id means updating its cast too.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.payment_title, 1);
        sViewsWithIds.put(R.id.top_divider, 2);
        sViewsWithIds.put(R.id.package_price_title, 3);
        sViewsWithIds.put(R.id.transport_title, 4);
        sViewsWithIds.put(R.id.package_price_title_bottom_divider, 5);
        sViewsWithIds.put(R.id.price_content, 6);
        sViewsWithIds.put(R.id.transport_content, 7);
        sViewsWithIds.put(R.id.pickup_address_top_divider, 8);
        sViewsWithIds.put(R.id.pickup_address_title, 9);
        sViewsWithIds.put(R.id.pickup_date_title, 10);
        sViewsWithIds.put(R.id.pickup_address_bottom_divider, 11);
        sViewsWithIds.put(R.id.pickup_adress_content, 12);
        sViewsWithIds.put(R.id.pickup_date_content, 13);
        sViewsWithIds.put(R.id.dropoff_address_top_divider, 14);
        sViewsWithIds.put(R.id.dropoff_address_title, 15);
        sViewsWithIds.put(R.id.dropoff_address_bottom_divider, 16);
        sViewsWithIds.put(R.id.dropoff_address_recycler, 17);
        sViewsWithIds.put(R.id.cta_button, 18);
        sViewsWithIds.put(R.id.loader, 19);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    private long packagePaymentBindingDirtyFlags = -1L;

    public PackagePaymentBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        // 20 is the array length: the root in slot 0 plus the 19 mapped ids, the highest being 19
        // for the loader.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20,
                PackagePaymentBinding.sIncludes,
                PackagePaymentBinding.sViewsWithIds)
        );
    }

    private PackagePaymentBinding(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root ,
                                   @NonNull Object[] bindings
    ) {
        // Arguments follow PackagePaymentBindingBase's parameter order, not slot order, and 0 is
        // the observed field count; for instance slot 19 is cast to ConstraintLayout and becomes
        // the base's loader field.
        super(bindingComponent, root, 0, (com.miradex.shargo.custom_classes.SGButton) bindings[18], (android.view.View) bindings[16], (androidx.recyclerview.widget.RecyclerView) bindings[17], (com.miradex.shargo.custom_classes.SGTextView) bindings[15], (android.view.View) bindings[14], (androidx.constraintlayout.widget.ConstraintLayout) bindings[19], (com.miradex.shargo.custom_classes.SGTextView) bindings[3], (android.view.View) bindings[5], (com.miradex.shargo.custom_classes.SGTextView) bindings[1], (android.view.View) bindings[11], (com.miradex.shargo.custom_classes.SGTextView) bindings[9], (android.view.View) bindings[8], (com.miradex.shargo.custom_classes.SGTextViewBold) bindings[12], (com.miradex.shargo.custom_classes.SGTextViewBold) bindings[13], (com.miradex.shargo.custom_classes.SGTextView) bindings[10], (com.miradex.shargo.components.price.PriceComponent) bindings[6], (android.view.View) bindings[2], (com.miradex.shargo.components.transport.TransportComponent) bindings[7], (com.miradex.shargo.custom_classes.SGTextView) bindings[4]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, so the dirty flag is set and a rebind requested only after every view has
        // been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            packagePaymentBindingDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (packagePaymentBindingDirtyFlags != 0) {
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
            packagePaymentBindingDirtyFlags = 0;
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
