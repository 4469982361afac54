/*
 * Binds the delivery detail layout to a DeliveryListViewModel. Sender name goes to title and
 * package count to amount. Driver price plus a tax-included suffix goes to label, and elapsed
 * minutes with the picking flag go to titleBold through EtaTextFormatter. Each observed LiveData
 * has its own local field slot: when one changes, onFieldChange sets that slot's dirty bit, and
 * executeBindings then re-reads and re-applies only the blocks whose mask matches. setViewModel
 * re-reads all five values, while invalidateAll also re-attaches the back-button listener, which
 * is built with this binding as its callback.
 */
package com.miradex.shargo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.custom_classes.SGTextViewBold;
import com.miradex.shargo.features.deliverylist.DeliveryListViewModel;
import com.miradex.shargo.features.mappool.EtaTextFormatter;
import com.miradex.shargo.listeners.PositionClickListener;

public class DeliveryDetailBindingImpl extends DeliveryDetailBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Lists the views found by id rather than by binding tag, each with its slot in the
        // bindings array. Slots 0 to 5 hold the tagged views that take part in binding: root,
        // title, back button, titleBold, amount and label.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.map_view, 6);
        sViewsWithIds.put(R.id.slider_fragment_container, 7);
        sViewsWithIds.put(R.id.time_spent_detail_vew, 8);
        sViewsWithIds.put(R.id.spent_label, 9);
        sViewsWithIds.put(R.id.detail_delivery_numpackages_container, 10);
        sViewsWithIds.put(R.id.numpackages_icon, 11);
        sViewsWithIds.put(R.id.list_container, 12);
        sViewsWithIds.put(R.id.list_map_recycler, 13);
    }
    // views
    @NonNull
    private final CoordinatorLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    public DeliveryDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the size of the bindings array: six tagged slots plus the eight id slots listed
        // above, indices 0 to 13.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DeliveryDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the local field count: one observer slot (ids 0 to 4) for each LiveData, namely
        // sender name, picking, elapsed minutes, driver price and package count.
        super(bindingComponent, root, 5
            , (SGTextView) bindings[1]
            , (LinearLayout) bindings[10]
            , (ImageButton) bindings[2]
            , (ConstraintLayout) bindings[12]
            , (RecyclerView) bindings[13]
            , (MapView) bindings[6]
            , (ImageView) bindings[11]
            , (SGTextView) bindings[4]
            , (SGTextView) bindings[5]
            , (LinearLayout) bindings[7]
            , (SGTextView) bindings[9]
            , (SGTextViewBold) bindings[3]
            , (RelativeLayout) bindings[8]
            );
        // Clears the binding tags that mapBindings matched on, so these views no longer carry
        // them.
        this.title.setTag(null);
        this.backButton.setTag(null);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.amount.setTag(null);
        this.label.setTag(null);
        this.titleBold.setTag(null);
        // setRootTag links the root view to this binding, so the binding can later be found from
        // that view.
        setRootTag(root);
        // listeners
        clickListener = new PositionClickListener(this, 1);
        // Marks everything dirty and schedules the first pass, so the views are filled even before
        // setViewModel is called; with no view model they receive null text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits: 0x1 sender name, 0x2 picking, 0x4 elapsed minutes, 0x8 driver price, 0x10
                // package count, 0x20 view model, 0x40 full rebind. Setting only 0x40 is
                // enough because every mask below includes it.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flags, and true again
            // whenever a change sets a bit.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 1 is the view model; any other id gets false, so the caller knows nothing
        // was applied.
        if (1 == variableId) {
            setViewModel((DeliveryListViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings: 0
        // sender name, 1 picking, 2 elapsed minutes, 3 driver price, 4 package count. A true
        // result lets the change lead to a rebind; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeAddress((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeFlag((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeCount((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeLabel((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeSubtitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAddress(androidx.lifecycle.MutableLiveData<java.lang.String> address, int fieldId) {
        // Only a change reported with fieldId 0 marks the slot; any other fieldId returns false
        // and leaves the flags alone. The four handlers below follow the same pattern, each with
        // its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlag(androidx.lifecycle.MutableLiveData<java.lang.Boolean> flag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCount(androidx.lifecycle.MutableLiveData<java.lang.Integer> count, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLabel(androidx.lifecycle.MutableLiveData<java.lang.String> label, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitle(androidx.lifecycle.MutableLiveData<java.lang.String> subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable  DeliveryListViewModel  ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x20 alone matches every content mask below (0x61, 0x66, 0x68, 0x70). So a new view
            // model re-reads all five values and moves the observers to its LiveData, but the
            // back-button step, which needs 0x40, is skipped.
            mDirtyFlags |= 0x20L;
        }
        // Property id 1 matches the variable id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits and triggers another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeliveryListViewModel viewModel = this.viewModel;
        java.lang.String addressGetValue = null;
        java.lang.Boolean flagGetValue = null;
        java.lang.Integer countGetValue = null;
        java.lang.String labelWithTax = null;
        java.lang.String subtitleGetValue = null;

        // Example: a driver price update sets only 0x8. 0x8 & 0x7f is non-zero and 0x8 & 0x68 is
        // non-zero, so the price block runs, while 0x61, 0x66 and 0x70 give zero, so title, amount
        // and titleBold are left untouched.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                LiveData<java.lang.String> address = null;
                if (viewModel != null) {
                    // read viewModel.senderName
                    address = viewModel.getSenderName();
                }
                // Registration runs even when address is null, so slot 0 follows whatever LiveData
                // the current view model returns, or none.
                updateLiveDataRegistration(0, address);
                if (address != null) {
                    // read viewModel.senderName.getValue()
                    addressGetValue = address.getValue();
                }
            }
            if ((dirtyFlags & 0x66L) != 0) {
                LiveData<java.lang.Boolean> flag = null;
                LiveData<java.lang.Integer> count = null;
                if (viewModel != null) {
                    // read viewModel.picking
                    flag = viewModel.getPicking();
                    // read viewModel.elapsedMinutes
                    count = viewModel.getElapsedMinutes();
                }
                // Picking and elapsed minutes share one block and one mask because both feed the
                // same formatter call; a change to either one re-reads both.
                updateLiveDataRegistration(1, flag);
                updateLiveDataRegistration(2, count);
                if (flag != null) {
                    // read viewModel.picking.getValue()
                    flagGetValue = flag.getValue();
                }
                if (count != null) {
                    // read viewModel.elapsedMinutes.getValue()
                    countGetValue = count.getValue();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData<java.lang.String> label = null;
                if (viewModel != null) {
                    // read viewModel.driverPrice
                    label = viewModel.getDriverPrice();
                }
                updateLiveDataRegistration(3, label);
                java.lang.String labelGetValue = null;
                if (label != null) {
                    // read viewModel.driverPrice.getValue()
                    labelGetValue = label.getValue();
                }
                // A null price leaves labelWithTax null, so the label is cleared rather than
                // showing the suffix alone. Example: the price string "12.50" becomes "12.50"
                // followed by the tax_included string resource.
                if (labelGetValue != null) {
                    // append the "tax included" suffix to the price text
                    labelWithTax = labelGetValue.concat(this.label.getResources().getString(R.string.tax_included));
                }
            }
            if ((dirtyFlags & 0x70L) != 0) {
                LiveData<java.lang.String> subtitle = null;
                if (viewModel != null) {
                    // read viewModel.packageCount
                    subtitle = viewModel.getPackageCount();
                }
                updateLiveDataRegistration(4, subtitle);
                if (subtitle != null) {
                    // read viewModel.packageCount.getValue()
                    subtitleGetValue = subtitle.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.title, addressGetValue);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // The listener is attached only on a full pass (0x40), because it never changes after
            // construction.
            this.backButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            TextViewBindingAdapter.setText(this.amount, subtitleGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            TextViewBindingAdapter.setText(this.label, labelWithTax);
        }
        if ((dirtyFlags & 0x66L) != 0) {
            // Either argument can be null, when the view model or that LiveData is missing or
            // holds no value.
            EtaTextFormatter.bindTimeLabel(this.titleBold, countGetValue, flagGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public final void onPositionClick(int position, View view) {
        // position and view are ignored: the click only reaches showLoading, and does nothing
        // while no view model is set.
        final DeliveryListViewModel viewModel = this.viewModel;
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.showLoading();
        }
    }
}
