/*
 * Base for a binding with one RecyclerView; the constructor forwards the binding component, root
 * view and observed field count, the int named recycler, to ViewDataBinding.
 */
package com.miradex.shargo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class RecyclerBindingBase extends ViewDataBinding {


    protected RecyclerBindingBase(
            @Nullable Object bindingComponent,
            @NonNull View root,
                                    int recycler,
                                    @NonNull androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
		super(bindingComponent, root, recycler);
	}

}
