/*
 * Abstract base of a data binding for the packages row layout. It holds the row's two SGTextView
 * views as public final fields, which a subclass passes in. The constructor hands the binding
 * component, the root and the count of observed fields to ViewDataBinding.
 */
package com.miradex.shargo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Base exposing the two texts of a packages row: a label and a value.
 */
public abstract class DeliveryPackagesRowBinding extends ViewDataBinding {


    // views
    @NonNull
    public final com.miradex.shargo.custom_classes.SGTextView driverDeliveryInfoClientIdText;
    @NonNull
    public final com.miradex.shargo.custom_classes.SGTextView driverDeliveryInfoNumPackagesText;


    protected DeliveryPackagesRowBinding(
            @Nullable Object bindingComponent,
            @NonNull View root,
                                          int localFieldCount,
                                          @NonNull com.miradex.shargo.custom_classes.SGTextView localMClientIdText,
                                          @NonNull com.miradex.shargo.custom_classes.SGTextView localMNumPackagesText
    ) {
		// The parameters map by position: localMClientIdText fills driverDeliveryInfoClientIdText,
		// and localMNumPackagesText fills the other field. A subclass that swaps the arguments
		// swaps the views.
		super(bindingComponent, root, localFieldCount);
        this.driverDeliveryInfoClientIdText = localMClientIdText;
        this.driverDeliveryInfoNumPackagesText = localMNumPackagesText;
	}

}
