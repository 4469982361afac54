/*
 * Gives a subclass binding one public handle on an SGTextView and passes the observed field count
 * through to ViewDataBinding.
 */
package com.miradex.shargo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class CaptionTextBindingBase extends ViewDataBinding {


    // views
    @NonNull
    public final com.miradex.shargo.custom_classes.SGTextView driverDeliveryInfoIdentifierText;


    protected CaptionTextBindingBase(
            @Nullable Object bindingComponent,
            @NonNull View root,
                                      int textView,
                                      @NonNull com.miradex.shargo.custom_classes.SGTextView localMTextView
    ) {
		// The int named textView is the observed field count. The
		// driverDeliveryInfoIdentifierText field receives the view.
		super(bindingComponent, root, textView);
        // Because the field is final, this single assignment fixes the view for the binding's
        // lifetime.
        this.driverDeliveryInfoIdentifierText = localMTextView;
	}

}
