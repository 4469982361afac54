/*
 * Abstract ViewDataBinding base that only passes the binding component, root view and local field
 * count on to its parent.
 */
package com.miradex.shargo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseDataBinding extends ViewDataBinding {

    protected BaseDataBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

}
