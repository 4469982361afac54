/*
 * Holds an address text view and an icon for a map pool item; the title constructor argument is
 * exposed as driverDeliveryInfoAddressText, and no view model or inflate method is declared.
 */
package com.miradex.shargo.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.custom_classes.SGTextView;

public abstract class MapPoolItemBinding extends ViewDataBinding {
  
        // bindings
    @NonNull
    public final SGTextView driverDeliveryInfoAddressText;
    @NonNull
    public final ImageView icon;

    protected MapPoolItemBinding(Object bindingComponent, View root, int localFieldCount
        , SGTextView title
        , ImageView icon
        ) {
        super(bindingComponent, root, localFieldCount);
        this.driverDeliveryInfoAddressText = title;
        this.icon = icon;
    }

}
