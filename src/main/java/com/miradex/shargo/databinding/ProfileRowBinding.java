/*
 * Holds the icon and title views of the item_row_profile layout and the ProfileRowModel they
 * display. A subclass assigns both views in the constructor and implements setViewModel;
 * getViewModel returns the last model set, or null. The three-argument inflate passes the default
 * binding component to the four-argument form, which inflates item_row_profile and casts the
 * result to this type.
 */
package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.profile.adapter.ProfileRowModel;

public abstract class ProfileRowBinding extends ViewDataBinding {
  
        // bindings
    @NonNull
    public final ImageView icon;
    @NonNull
    public final SGTextView title;

    protected ProfileRowModel viewModel;

    protected ProfileRowBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView icon
        , SGTextView title
        ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.title = title;
    }
        public abstract void setViewModel(@Nullable ProfileRowModel viewModel);

    @Nullable
    public ProfileRowModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ProfileRowBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
        }
    @NonNull
    @Deprecated
    public static ProfileRowBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // attachToRoot decides whether the inflated row is added to root; the cast holds only if
        // the binding for item_row_profile extends this class.
        return (ProfileRowBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_row_profile
        , root, attachToRoot, bindingComponent);
                    }

}
