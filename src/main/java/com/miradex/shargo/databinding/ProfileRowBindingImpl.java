/*
 * Binds a profile row to a ProfileRowModel: the model's title becomes the title text, its
 * titleColor sets the title colour, and whether its iconId is present decides the icon's
 * visibility. Nothing is observed, so each pass reads the model once. setViewModel sets bit 0x1
 * and invalidateAll sets bit 0x2, and either one, under mask 0x3, redoes all three view updates.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.profile.adapter.ProfileRowModel;

public class ProfileRowBindingImpl extends ProfileRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views are found only by binding tag: root at slot 0, icon at 1 and title at 2, the 3
        // slots given to mapBindings.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public ProfileRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ProfileRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (SGTextView) bindings[2]
            );
        this.icon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // The first pass runs with no model, so the title starts with no text, coloured
        // shargo_dark_grey_color, and the icon starts GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending from construction until the first pass runs.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 1 is the row model; any other id gets false.
        if (1 == variableId) {
            setViewModel((ProfileRowModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(@Nullable  ProfileRowModel  ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x1 falls inside the 0x3 mask, so the new model refreshes text, colour and
            // visibility together.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps updates that arrive mid-pass for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelSubtitleResJavaLangObjectNull = false;
        java.lang.Integer viewModelSubtitleRes = null;
        int titleJavaLangObjectNullViewModelSubtitleResJavaLangObjectNullTitleColorViewModelSubtitleRes = 0;
        int iconJavaLangObjectNullViewModelIconResJavaLangObjectNull1DefaultVisibility = 0;
        java.lang.CharSequence viewModelText = null;
        ProfileRowModel viewModel = this.viewModel;
        java.lang.Integer viewModelIconRes = null;
        boolean viewModelIconResJavaLangObjectNull = false;

        // A null titleColor colours the title shargo_dark_grey_color. Otherwise its int value
        // goes to setTextColor as the colour itself, not as a resource id. A null iconId sets the
        // icon to GONE, so it takes no space; otherwise the icon is VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {



                // Each getter is read only when a model is set; with none, all three values stay
                // null and the null branches below apply.
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelText = viewModel.getTitle();
                    // read viewModel.titleColor
                    viewModelSubtitleRes = viewModel.getTitleColor();
                    // read viewModel.iconId
                    viewModelIconRes = viewModel.getIconId();
                }


                // read viewModel.titleColor == null
                viewModelSubtitleResJavaLangObjectNull = (viewModelSubtitleRes) == (null);
                // read viewModel.iconId == null
                viewModelIconResJavaLangObjectNull = (viewModelIconRes) == (null);
            // These bits go only into the local copy, recording which branch of each choice this
            // pass takes; mDirtyFlags is not changed here.
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelSubtitleResJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelIconResJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read viewModel.titleColor == null ? shargo_dark_grey_color : viewModel.titleColor.intValue()
                titleJavaLangObjectNullViewModelSubtitleResJavaLangObjectNullTitleColorViewModelSubtitleRes = ((viewModelSubtitleResJavaLangObjectNull) ? (ViewDataBinding.getColorFromResource(this.title, R.color.shargo_dark_grey_color)) : (viewModelSubtitleRes.intValue()));


                // read viewModel.iconId == null ? View.GONE : View.VISIBLE
                iconJavaLangObjectNullViewModelIconResJavaLangObjectNull1DefaultVisibility = ((viewModelIconResJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: a model with title "Settings", titleColor null and iconId 5 gives "Settings" in
        // grey with a visible icon. iconId is only tested for null, and the icon's image is not
        // set here.
        if ((dirtyFlags & 0x3L) != 0) {
            this.icon.setVisibility(iconJavaLangObjectNullViewModelIconResJavaLangObjectNull1DefaultVisibility);
            // Colour and text are applied together on every pass, so a new model never keeps the
            // previous model's colour.
            this.title.setTextColor(titleJavaLangObjectNullViewModelSubtitleResJavaLangObjectNullTitleColorViewModelSubtitleRes);
            TextViewBindingAdapter.setText(this.title, viewModelText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
