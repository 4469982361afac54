/*
 * Declares the view handles of the package payment layout and offers static inflate methods that
 * build a binding for R.layout.fragment_new_package_payment. A subclass constructor passes in all
 * the layout's views, and this class keeps seven of them as public final fields. The
 * three-argument inflate supplies the library's default binding component and delegates to the
 * four-argument one, which has ViewDataBinding.inflateInternal inflate the layout and create its
 * binding.
 */
package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;

public abstract class PackagePaymentBindingBase extends ViewDataBinding {


    @NonNull
    public final com.miradex.shargo.components.price.PriceComponent priceComponent;
    @NonNull
    public final com.miradex.shargo.components.transport.TransportComponent transportComponent;
    // views
    @NonNull
    public final com.miradex.shargo.custom_classes.SGButton ctaButton;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView dropoffAddressRecycler;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout loader;
    @NonNull
    public final com.miradex.shargo.custom_classes.SGTextViewBold pickupAdressContent;
    @NonNull
    public final com.miradex.shargo.custom_classes.SGTextViewBold pickupDateContent;


    /**
     * Parameter names shadow fields: the int ctaButton is the observed field count while
     * this.ctaButton receives localMCtaButton, and the unqualified priceComponent and
     * transportComponent are the parameters.
     */
    protected PackagePaymentBindingBase(
            @Nullable Object bindingComponent,
            @NonNull View root,
                                          int ctaButton,
                                          @NonNull com.miradex.shargo.custom_classes.SGButton localMCtaButton,
                                          @NonNull android.view.View localMDropoffAddressBottomDivider,
                                          @NonNull androidx.recyclerview.widget.RecyclerView localMDropoffAddressRecycler,
                                          @NonNull com.miradex.shargo.custom_classes.SGTextView localMDropoffAddressTitle,
                                          @NonNull android.view.View localMDropoffAddressTopDivider,
                                          @NonNull androidx.constraintlayout.widget.ConstraintLayout localMLoaderLayout,
                                          @NonNull com.miradex.shargo.custom_classes.SGTextView localMPackagePriceTitle,
                                          @NonNull android.view.View localMPackagePriceTitleBottomDivider,
                                          @NonNull com.miradex.shargo.custom_classes.SGTextView localMPaymentTitle,
                                          @NonNull android.view.View localMPickupAddressBottomDivider,
                                          @NonNull com.miradex.shargo.custom_classes.SGTextView localMPickupAddressTitle,
                                          @NonNull android.view.View localMPickupAddressTopDivider,
                                          @NonNull com.miradex.shargo.custom_classes.SGTextViewBold localMPickupAddressContent,
                                          @NonNull com.miradex.shargo.custom_classes.SGTextViewBold localMPickupDateContent,
                                          @NonNull com.miradex.shargo.custom_classes.SGTextView localMPickupDateTitle,
                                          @NonNull com.miradex.shargo.components.price.PriceComponent priceComponent,
                                          @NonNull android.view.View topDivider,
                                          @NonNull com.miradex.shargo.components.transport.TransportComponent transportComponent,
                                          @NonNull com.miradex.shargo.custom_classes.SGTextView transportTitle
    ) {
		// Must come first; each final field below is then assigned exactly once, as Java requires.
		super(bindingComponent, root, ctaButton);
        this.ctaButton = localMCtaButton;
        this.dropoffAddressRecycler = localMDropoffAddressRecycler;
        this.loader = localMLoaderLayout;
        this.pickupAdressContent = localMPickupAddressContent;
        this.pickupDateContent = localMPickupDateContent;
        // Without this. the statement would assign the parameter to itself and leave the final
        // field unassigned, which does not compile.
        this.priceComponent = priceComponent;
        this.transportComponent = transportComponent;
	}

    @NonNull
    public static PackagePaymentBindingBase inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            boolean attachToRoot
    ) {
        // getDefaultComponent returns whatever component was set through
        // DataBindingUtil.setDefaultComponent, or null if none was set.
        return inflate(inflater, container, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PackagePaymentBindingBase inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            boolean attachToRoot,
            @Nullable Object bindingComponent
    ) {
        // inflateInternal inflates the layout into container, attaching it when attachToRoot is
        // true, and returns the binding created for it; the cast throws ClassCastException unless
        // that binding extends this class.
        return (PackagePaymentBindingBase)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_new_package_payment, container, attachToRoot, bindingComponent);
    }

}
