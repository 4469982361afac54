/*
 * Exposes one SGTextView header to a subclass binding as a public final field, set once in the
 * protected constructor after ViewDataBinding receives the observed field count.
 */
package com.miradex.shargo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class TitleTextBindingBase extends ViewDataBinding {


    // views
    @NonNull
    public final com.miradex.shargo.custom_classes.SGTextView driverDeliveryInfoDirectionsHeaderText;


    protected TitleTextBindingBase(
            @Nullable Object bindingComponent,
            @NonNull View root,
                                    int titleText,
                                    @NonNull com.miradex.shargo.custom_classes.SGTextView localMTitleText
    ) {
		// The int named titleText is the observed field count. The
		// driverDeliveryInfoDirectionsHeaderText field receives the view.
		super(bindingComponent, root, titleText);
        // Assigned after super returns; as a final field it cannot be replaced later.
        this.driverDeliveryInfoDirectionsHeaderText = localMTitleText;
	}

}
