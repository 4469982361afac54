/*
 * Abstract binding for a list item that passes the binding component, root view and local field
 * count to ViewDataBinding and declares no view fields.
 */
package com.miradex.shargo.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.custom_classes.SGTextView;

public abstract class ListItemBinding extends ViewDataBinding {
  protected ListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView transport, SGTextView destinationsLabel) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
