/*
 * Typed handle for the environment selector dialog layout, exposing two bold text views. The
 * constructor also receives a separator view but keeps only the two texts. The inflate methods
 * build an instance from dialog_environment_selector.
 */
package com.miradex.shargo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextViewBold;

public abstract class EnvironmentSelectorBinding extends ViewDataBinding {
  public final SGTextViewBold primaryText;

  public final SGTextViewBold secondaryText;

  /**
   * The concrete subclass decides which inflated view becomes primaryText and which becomes
   * secondaryText.
   */
  protected EnvironmentSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SGTextViewBold primaryText, SGTextViewBold secondaryText, View separator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public static EnvironmentSelectorBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EnvironmentSelectorBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_environment_selector, root, attachToRoot, component);
  }
}
