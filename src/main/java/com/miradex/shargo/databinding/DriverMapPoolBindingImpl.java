/*
 * Binds a map pool screen to a MapPoolViewModel: it passes elapsed minutes and a picking state to
 * EtaTextFormatter.bindTimeLabel for the time label and routes five button clicks to view-model
 * actions. setViewModel stores the model and marks a dirty flag, and onFieldChange marks flags
 * when either observed LiveData changes. executeBindings snapshots and clears the flags,
 * re-registers both LiveData, reads their values and binds the label. Click listeners are built
 * once in the constructor, each with a position, are attached only on a full rebind, and lead into
 * onPositionClick, which reads mViewModel at click time.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.custom_classes.SGTextViewBold;

/**
 * Passes itself, together with a position number, to each PositionClickListener it creates;
 * onPositionClick below handles those positions.
 */
public class DriverMapPoolBindingImpl extends DriverMapPoolBinding implements com.miradex.shargo.listeners.PositionClickListener.PositionClickCallback {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only slots 7 to 14 are listed by id; slots 1 to 6 have no entry here, so mapBindings
        // locates those views by tag, and they are the six views whose tags the constructor
        // clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.driver_map_pool_title, 7);
        sViewsWithIds.put(R.id.fake_pool_button, 8);
        sViewsWithIds.put(R.id.slider_fragment_container, 9);
        sViewsWithIds.put(R.id.time_spent_detail_vew, 10);
        sViewsWithIds.put(R.id.spent_label, 11);
        sViewsWithIds.put(R.id.camera_view_barcode, 12);
        sViewsWithIds.put(R.id.shadow, 13);
        sViewsWithIds.put(R.id.eta_fragment_container, 14);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener fourthActionListener;
    @NonNull
    private final android.view.View.OnClickListener secondActionListener;
    @NonNull
    private final android.view.View.OnClickListener fifthActionListener;
    @NonNull
    private final android.view.View.OnClickListener thirdActionListener;
    @NonNull
    private final android.view.View.OnClickListener firstActionListener;

    /**
     * After construction, invalidateAll, setViewModel, both change handlers and executeBindings
     * each touch this only under the instance lock; -1L means all dirty until invalidateAll
     * narrows it to 0x8.
     */
    private long driverMapPoolBindingImplDirtyFlags = -1L;

    public DriverMapPoolBindingImpl(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        // 15 slots: the root in 0, the six tagged views in 1 to 6 and the mapped ids in 7 to 14.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15,
                DriverMapPoolBindingImpl.sIncludes,
                DriverMapPoolBindingImpl.sViewsWithIds)
        );
    }

    private DriverMapPoolBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root ,
                                    @NonNull Object[] bindings
    ) {
        // 2 reserves two observable slots, used as local field id 0 for pickingLive and 1 for
        // elapsedMinutesLive in executeBindings and onFieldChange.
        super(bindingComponent, root, 2, (SurfaceView) bindings[12], (ImageButton) bindings[5], (ImageButton) bindings[3], (SGTextView) bindings[7], (ImageButton) bindings[1], (ImageButton) bindings[2], (LinearLayout) bindings[14], (Button) bindings[8], (SGButton) bindings[6], (FrameLayout) bindings[13], (LinearLayout) bindings[9], (SGTextView) bindings[11], (SGTextViewBold) bindings[4], (RelativeLayout) bindings[10]);
        closeQrButton.setTag(null);
        deliveryInfoButton.setTag(null);
        driverNavbarBackButton.setTag(null);
        driverNavbarListButton.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        action.setTag(null);
        spentMinutesLabel.setTag(null);
        setRootTag(root);
        // The number given to each listener is the position that onPositionClick switches on. For
        // example, 4 goes to disableNavigation, so changing a number reroutes the click.
        fourthActionListener = new com.miradex.shargo.listeners.PositionClickListener(this, 4);
        secondActionListener = new com.miradex.shargo.listeners.PositionClickListener(this, 2);
        fifthActionListener = new com.miradex.shargo.listeners.PositionClickListener(this, 5);
        thirdActionListener = new com.miradex.shargo.listeners.PositionClickListener(this, 3);
        firstActionListener = new com.miradex.shargo.listeners.PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x8, yet it reruns everything: executeBindings tests 0xf, which
            // contains 0x8, for the LiveData reads, and 0x8 alone for attaching listeners.
            driverMapPoolBindingImplDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (driverMapPoolBindingImplDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.miradex.shargo.features.mappool.MapPoolViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Sets 0x4, so the next pass rereads both LiveData and rebinds the label but skips the
            // listener block, because 0x4 & 0x8 is 0.
            driverMapPoolBindingImplDirtyFlags |= 0x4L;
        }
        // 1 is the same variable id setVariable accepts for the view model, so callbacks watching
        // that property id learn of the new model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 1 is handled; any other id returns false, reporting that this binding has no
        // such variable.
        if (1 == variableId) {
            setViewModel((com.miradex.shargo.features.mappool.MapPoolViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId,
            @Nullable Object object,
            int fieldId
    ) {
        // localFieldId is the slot given to updateLiveDataRegistration, 0 or 1; returning true
        // makes the library request a rebind.
        switch (localFieldId) {
            case 0 :
                return onBooleanChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onIntegerChanged((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onBooleanChanged(
            androidx.lifecycle.MutableLiveData<Boolean> object,
            int fieldId
    ) {
        switch (fieldId) {
            // field id 0 means the whole observable changed
            case 0: {
                synchronized (this) {
                        // 0x1 falls within the 0xf mask, so the next executeBindings rereads both
                        // values; any other fieldId returns false and changes nothing.
                        driverMapPoolBindingImplDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onIntegerChanged(
            androidx.lifecycle.MutableLiveData<Integer> object,
            int fieldId
    ) {
        switch (fieldId) {
            // field id 0 means the whole observable changed
            case 0: {
                synchronized (this) {
                        driverMapPoolBindingImplDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset happen together under the lock, so a change that arrives while
            // bindings run sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = driverMapPoolBindingImplDirtyFlags;
            driverMapPoolBindingImplDirtyFlags = 0;
        }
        LiveData<Boolean> pickingLive = null;
        LiveData<Integer> elapsedMinutesLive = null;
        com.miradex.shargo.features.mappool.MapPoolViewModel viewModel = mViewModel;
        java.lang.Boolean valuePickingLive = null;
        java.lang.Integer valueElapsedMinutesLive = null;

        if ((dirtyFlags & 0xfL) != 0) {



                // With no model, both LiveData stay null, which unregisters any earlier observers
                // below and passes nulls to bindTimeLabel.
                if (viewModel != null) {
                    // read viewModel.pickingLive
                    pickingLive = viewModel.getPickingLive();
                    // read viewModel.elapsedMinutesLive
                    elapsedMinutesLive = viewModel.getElapsedMinutesLive();
                }
                // Re-registering on every pass follows model swaps: the old LiveData in slot 0 or
                // 1 is dropped and the new one observed.
                updateLiveDataRegistration(0, pickingLive);
                updateLiveDataRegistration(1, elapsedMinutesLive);


                // getValue can still return null if the LiveData was never given a value;
                // bindTimeLabel receives it as is.
                if (pickingLive != null) {
                    // read viewModel.pickingLive.getValue()
                    valuePickingLive = pickingLive.getValue();
                }
                if (elapsedMinutesLive != null) {
                    // read viewModel.elapsedMinutesLive.getValue()
                    valueElapsedMinutesLive = elapsedMinutesLive.getValue();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Runs only when 0x8 is set, that is after invalidateAll; the same final listener
            // instances are attached each time.
            this.closeQrButton.setOnClickListener(this.fourthActionListener);
            this.deliveryInfoButton.setOnClickListener(this.thirdActionListener);
            this.driverNavbarBackButton.setOnClickListener(this.firstActionListener);
            this.driverNavbarListButton.setOnClickListener(this.secondActionListener);
            this.action.setOnClickListener(this.fifthActionListener);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // Example: after setViewModel alone the flags are 0x4, so this runs while the listener
            // block above is skipped.
            com.miradex.shargo.features.mappool.EtaTextFormatter.bindTimeLabel(this.spentMinutesLabel, valueElapsedMinutesLive, valuePickingLive);
        }
    }
    // callback impls
    @Override
    public final void onPositionClick(int position, View view) {
        // localize variables for thread safety
        com.miradex.shargo.features.mappool.MapPoolViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Positions: 1 back, 2 list, 3 info, 4 close QR, 5 scan. A click while no model
        // is set, or with any other position, does nothing.
        switch(position) {
            // Reached through firstActionListener on driverNavbarBackButton; calls refreshState.
            case 1: {

                // Testing the local copy means a model cleared after this check cannot cause a
                // NullPointerException on the call.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.refreshState();
                }
                break;
            }
            // Reached through secondActionListener on driverNavbarListButton.
            case 2: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.showAllDeliveries();
                }
                break;
            }
            // Reached through thirdActionListener on deliveryInfoButton.
            case 3: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.showDeliveryDetailsOnMap();
                }
                break;
            }
            case 4: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.disableNavigation();
                }
                break;
            }
            // Reached through fifthActionListener on the action view; calls showNoDeliveries.
            case 5: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.showNoDeliveries();
                }
                break;
            }
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.pickingLive
        flag 1 (0x2L): viewModel.elapsedMinutesLive
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
