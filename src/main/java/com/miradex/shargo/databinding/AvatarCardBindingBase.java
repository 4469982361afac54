/*
 * Holds the views of an avatar card layout as public final fields, so code holding the binding
 * reaches them without lookups, and declares setModel for a ProfileViewModel, with mModel as the
 * protected slot subclasses can read. A subclass constructor passes in the views it has already
 * located; this constructor forwards the observed field count to ViewDataBinding and keeps six of
 * the views.
 */
package com.miradex.shargo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so every instance comes from a subclass that calls the protected constructor and
 * implements setModel.
 */
public abstract class AvatarCardBindingBase extends ViewDataBinding {


    // views
    @NonNull
    public final android.widget.ImageView backgroundImage;
    @NonNull
    public final com.miradex.shargo.utils.SGCircleNetworkImageView avatarImage;
    @NonNull
    public final com.miradex.shargo.custom_classes.SGTextView nameText;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView itemsRecycler;
    @NonNull
    public final com.miradex.shargo.custom_classes.SGTextView subtitleText;
    @NonNull
    public final android.widget.TextView countText;
    // variables
    @Nullable
    protected com.miradex.shargo.profile.ProfileViewModel mModel;
    // property getters and setters
    public abstract void setModel(
            @Nullable com.miradex.shargo.profile.ProfileViewModel viewModel
    );


    /**
     * localFieldCount goes straight to ViewDataBinding as the number of observables the binding
     * can register; the view arguments fill the public fields in the body.
     */
    protected AvatarCardBindingBase(
            @Nullable Object bindingComponent,
            @NonNull View root,
                                    int localFieldCount,
                                    @NonNull android.widget.RelativeLayout relativeLayout,
                                    @NonNull android.widget.ImageView localMBackgroundImage,
                                    @NonNull android.widget.ImageView localMSecondImage,
                                    @NonNull com.miradex.shargo.utils.SGCircleNetworkImageView localMAvatarImage,
                                    @NonNull com.miradex.shargo.custom_classes.SGTextView localMNameText,
                                    @NonNull androidx.recyclerview.widget.RecyclerView localMItemsRecycler,
                                    @NonNull com.miradex.shargo.custom_classes.SGTextView localMSubtitleText,
                                    @NonNull android.widget.TextView localMCountText,
                                    @NonNull android.widget.ImageView localMThirdImage
    ) {
		// The ViewDataBinding constructor must run first, and each final field below must then be
		// assigned exactly once, as Java requires of final fields.
		super(bindingComponent, root, localFieldCount);
        this.backgroundImage = localMBackgroundImage;
        this.avatarImage = localMAvatarImage;
        this.nameText = localMNameText;
        this.itemsRecycler = localMItemsRecycler;
        this.subtitleText = localMSubtitleText;
        this.countText = localMCountText;
	}

}
