/*
 * Connects a sender profile layout to a SenderProfileViewModel. The name and image URL LiveData
 * are observed in slots 0 and 1. Their changes, a new view model or invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock, writes the name, reloads the image only for image-related bits and attaches the edit
 * listener only on a full rebind. A click on the edit icon reaches onPositionClick through
 * PositionClickListener.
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
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.listeners.PositionClickListener;
import com.miradex.shargo.profile.SenderProfileViewModel;
import com.miradex.shargo.profile.adapter.ProfileImageBinderKt;
import com.miradex.shargo.utils.SGCircleNetworkImageView;

/**
 * Binding for the sender profile: the avatar and name from SenderProfileViewModel, the edit icon
 * that calls showLoading, and the rows' recycler.
 */
public class FragmentSgsenderProfileBinding extends ViewDataBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 4 hold the tagged views bound from data.
        sViewsWithIds = new SparseIntArray();
        // Only the recycler is found by its id, at slot 1; it is never bound from data, so its tag
        // is left as it is.
        sViewsWithIds.put(R.id.recycler_view, 1);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SGCircleNetworkImageView avatarImage;
    @NonNull
    public final SGTextView nameText;
    @NonNull
    public final ImageView editImage;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener clickListener;

    @Nullable
    protected SenderProfileViewModel mViewModel;

    public FragmentSgsenderProfileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root, the recycler and three tagged views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentSgsenderProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed fields: name and imageUrl.
        super(bindingComponent, root, 2);
        this.recyclerView = (RecyclerView) bindings[1];
        this.avatarImage = (SGCircleNetworkImageView) bindings[2];
        // Tags on bound views are cleared once mapBindings has used them to find the views.
        this.avatarImage.setTag(null);
        this.nameText = (SGTextView) bindings[3];
        this.nameText.setTag(null);
        this.editImage = (ImageView) bindings[4];
        this.editImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag ties the root view to this binding so the binding can be looked up from that
        // view.
        setRootTag(root);
        clickListener = new PositionClickListener(this, 1);
        // Sets only the full-rebind bit and replaces the all-ones initial value, so the first pass
        // loads the image and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits: 0x1 name, 0x2 imageUrl, 0x4 view model, 0x8 full rebind.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            setViewModel((SenderProfileViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 maps to bit 0x1 (name) and slot 1 to bit 0x2 (imageUrl); any other slot, or a
        // fieldId other than 0, is reported as not handled.
        if (localFieldId >= 0 && localFieldId < 2 && fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    /**
     * The view model is stored before its bit is set, so the next executeBindings reads the new
     * one; notifyPropertyChanged(1) uses the same id that setVariable accepts.
     */
    public void setViewModel(@Nullable SenderProfileViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared together under the lock, so a change that arrives during
        // this pass sets a bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both LiveData are looked up and re-registered on every pass, whichever bits are set.
        SenderProfileViewModel viewModel = this.mViewModel;
        java.lang.String nameGetValue = null;
        java.lang.String imageUrlGetValue = null;
        LiveData<java.lang.String> name = null;
        LiveData<java.lang.String> imageUrl = null;
        // With no view model both LiveData stay null, so registering null in each slot drops any
        // earlier observer, and the name text and image both get null.
        if (viewModel != null) {
            name = viewModel.getName();
            imageUrl = viewModel.getImageUrl();
        }
        updateLiveDataRegistration(0, name);
        updateLiveDataRegistration(1, imageUrl);
        if (name != null) {
            nameGetValue = name.getValue();
        }
        if (imageUrl != null) {
            imageUrlGetValue = imageUrl.getValue();
        }
        // The name is written on every pass; for example, a pass with only 0x2 set still rewrites
        // it.
        TextViewBindingAdapter.setText(this.nameText, nameGetValue);
        // The image is loaded again only when the URL, the view model or everything changed.
        if ((dirtyFlags & 0xeL) != 0) {
            // For example, dirty 0x1 (name only) gives 0x1 & 0xe = 0, so the image is not
            // reloaded, while 0x4 from a new view model gives a reload.
            ProfileImageBinderKt.loadProfileImage(this.avatarImage, imageUrlGetValue);
        }
        // Only invalidateAll sets 0x8, so the listener is attached on the first pass and after any
        // later full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {
            this.editImage.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public final void onPositionClick(int position, View view) {
        // A click with no view model set does nothing.
        final SenderProfileViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            // The click position and view are not used; every click goes to the view model that is
            // current at click time.
            viewModel.showLoading();
        }
    }
}
