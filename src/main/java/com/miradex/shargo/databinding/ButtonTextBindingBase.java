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
    public final android.widget.ImageButton button;
    @NonNull
    public final com.miradex.shargo.custom_classes.SGTextView textView;


    protected ButtonTextBindingBase(
            @Nullable Object bindingComponent,
            @NonNull View root,
                                    int button,
                                    @NonNull android.widget.ImageButton localMButton,
                                    @NonNull com.miradex.shargo.custom_classes.SGTextView localMTextView
    ) {
		// The int parameter named button is the observed field count. It is distinct from the
		// button field assigned next.
		super(bindingComponent, root, button);
        this.button = localMButton;
        this.textView = localMTextView;
	}

}
