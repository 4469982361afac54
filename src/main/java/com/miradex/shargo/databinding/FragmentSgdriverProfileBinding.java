/*
 * Data-binding class for the driver avatar card: it maps the layout's views into slots, watches
 * four LiveData strings of a ProfileViewModel, and writes them to the views when a rebind runs.
 * Changes are recorded as bits in mDirtyFlags by setModel, onFieldChange and invalidateAll, each
 * followed by a rebind request. executeBindings takes and clears the bits, re-registers the
 * observers and updates only the views that the set bits cover. The edit icon's click goes through
 * a PositionClickListener back to onPositionClick, which resets the model's view state.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.listeners.PositionClickListener;
import com.miradex.shargo.profile.ProfileViewModel;
import com.miradex.shargo.profile.adapter.ProfileImageBinderKt;
import com.miradex.shargo.utils.SGCircleNetworkImageView;

/**
 * Binds the driver's avatar card from ProfileViewModel: name, rating, badge and the avatar image.
 * A click on the edit icon calls resetViewState.
 */
public class FragmentSgdriverProfileBinding extends AvatarCardBindingBase implements PositionClickListener.PositionClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 hold the tagged views bound from data.
        sViewsWithIds = new SparseIntArray();
        // Views without binding expressions are found by id and placed after the tagged ones, in
        // slots 6 to 9.
        sViewsWithIds.put(R.id.relative_layout, 6);
        sViewsWithIds.put(R.id.background_image, 7);
        sViewsWithIds.put(R.id.second_image, 8);
        sViewsWithIds.put(R.id.items_recycler, 9);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView editImage;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener clickListener;

    public FragmentSgdriverProfileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root plus nine views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentSgdriverProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the local field count: one observer slot for each LiveData, namely name, rating,
        // badge and imageUrl.
        super(bindingComponent, root, 4
            , (RelativeLayout) bindings[6]
            , (ImageView) bindings[7]
            , (ImageView) bindings[8]
            , (SGCircleNetworkImageView) bindings[1]
            , (SGTextView) bindings[2]
            , (RecyclerView) bindings[9]
            , (SGTextView) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[5]
            );
        // mapBindings found these views by their binding tags; the tags are cleared once each view
        // is held in a field.
        this.avatarImage.setTag(null);
        this.nameText.setTag(null);
        this.subtitleText.setTag(null);
        this.countText.setTag(null);
        // Slot 5 is also passed to the base class above; this class keeps its own reference to set
        // the click listener on.
        this.editImage = (ImageView) bindings[5];
        this.editImage.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view, where DataBindingUtil looks it up.
        setRootTag(root);
        // listeners
        clickListener = new PositionClickListener(this, 1);
        // Flags a full rebind, so the first pass sets every view and the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits: 0x1 name, 0x2 rating, 0x4 badge, 0x8 imageUrl, 0x10 model, 0x20 full rebind.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, means a binding pass is still
            // owed.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable 1, the model, is bound here; any other id is refused with false.
        if (1 == variableId) {
            setModel((ProfileViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, and each one has the bit
        // 1 << localFieldId.
        if (localFieldId >= 0 && localFieldId < 4 && fieldId == 0) {
            synchronized(this) {
                    // For example a change of the badge LiveData, slot 2, sets bit 0x4.
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(@Nullable ProfileViewModel Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        // Id 1 is the same one setVariable accepts for the model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change flagged while this pass
            // runs stays set for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProfileViewModel model = this.mModel;
        java.lang.String nameGetValue = null;
        java.lang.String ratingGetValue = null;
        java.lang.String badgeGetValue = null;
        java.lang.String imageUrlGetValue = null;

        // Any bit re-reads and re-registers the four values. With no model they stay null.
        if ((dirtyFlags & 0x3fL) != 0) {
            LiveData<java.lang.String> name = null;
            LiveData<java.lang.String> rating = null;
            LiveData<java.lang.String> badge = null;
            LiveData<java.lang.String> imageUrl = null;
            if (model != null) {
                name = model.getName();
                rating = model.getRating();
                badge = model.getBadge();
                imageUrl = model.getImageUrl();
            }
            // Registering a null LiveData drops the slot's earlier observer, so a removed model
            // stops triggering onFieldChange.
            updateLiveDataRegistration(0, name);
            updateLiveDataRegistration(1, rating);
            updateLiveDataRegistration(2, badge);
            updateLiveDataRegistration(3, imageUrl);
            if (name != null) {
                nameGetValue = name.getValue();
            }
            if (rating != null) {
                ratingGetValue = rating.getValue();
            }
            if (badge != null) {
                badgeGetValue = badge.getValue();
            }
            if (imageUrl != null) {
                imageUrlGetValue = imageUrl.getValue();
            }
        }
        if ((dirtyFlags & 0x3fL) != 0) {
            // Null values, from an unset model or an unset LiveData, leave the text empty.
            TextViewBindingAdapter.setText(this.nameText, nameGetValue);
            TextViewBindingAdapter.setText(this.subtitleText, ratingGetValue);
            TextViewBindingAdapter.setText(this.countText, badgeGetValue);
        }
        // The image is loaded again only when the URL, the model or everything changed.
        if ((dirtyFlags & 0x38L) != 0) {
            // For example a rating change alone, bit 0x2, updates the texts above but skips this
            // load; a model change, 0x10, reaches both.
            ProfileImageBinderKt.loadProfileImage(this.avatarImage, imageUrlGetValue);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The listener never changes, so it is set only on a full rebind.
            this.editImage.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public final void onPositionClick(int position, View view) {
        // A click with no model set does nothing.
        final ProfileViewModel model = this.mModel;
        if (model != null) {
            model.resetViewState();
        }
    }
}
