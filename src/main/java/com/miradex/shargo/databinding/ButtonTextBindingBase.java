package com.miradex.shargo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Base exposing an image button and a text view to callers of the binding.
 */
public abstract class ButtonTextBindingBase extends ViewDataBinding {


    // views
    @NonNull
    public final android.widget.ImageButton callButton;
    @NonNull
    public final com.miradex.shargo.custom_classes.SGTextView driverDeliveryInfoContactText;


    protected ButtonTextBindingBase(
            @Nullable Object bindingComponent,
            @NonNull View root,
                                    int button,
                                    @NonNull android.widget.ImageButton localMButton,
                                    @NonNull com.miradex.shargo.custom_classes.SGTextView localMTextView
    ) {
		// The int parameter named button is the observed field count. It is distinct from the
		// callButton field assigned next.
		super(bindingComponent, root, button);
        this.callButton = localMButton;
        this.driverDeliveryInfoContactText = localMTextView;
	}

}
