/*
 * Typed handle for the price component layout, keeping the price and VAT price texts as public
 * fields. The constructor also receives the currency icon and VAT label but stores neither. The
 * inflate methods build an instance from component_price.
 */
package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextViewBold;

public abstract class PriceBinding extends ViewDataBinding {
  public final SGTextViewBold priceText;

  public final SGTextViewBold vatPriceText;

  protected PriceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView currencyIcon, SGTextViewBold priceText, SGTextViewBold vatPriceText,
      SGTextViewBold vatText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.priceText = priceText;
    this.vatPriceText = vatPriceText;
  }

  public static PriceBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PriceBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.component_price, root, attachToRoot, component);
  }
}
